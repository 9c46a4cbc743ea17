/*
 * Tests the online and offline sign-in flows as they show in the UI. Online sign-in is opened from
 * the home title's back button, and history waits for the asynchronously loaded record list. A
 * location fix decides whether signing may start. The photo step is completed by playing the
 * camera: the test writes a JPEG to the requested output path. Offline sign-in writes latitude,
 * longitude and a blast time into shared preferences, which the later return confirmation offers
 * to reuse.
 */
package com.galrafen.baopo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galrafen.baopo.AppTestSupport;
import com.galrafen.baopo.activity.warehousemanager.RefundingConfirm;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.BlastingTask;
import com.galrafen.baopo.model.SignBean;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.widget.SavePhotoActivity;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends AppTestSupport {

	/**
	 * Opens online sign-in from the home title's back button and returns the started screen.
	 */
	private OnlineSignActivity openSign(Activity home) throws Exception {
		home.findViewById(R.id.general_blue_title_back).performClick();
		return next(OnlineSignActivity.class);
	}

	/**
	 * The history arrives asynchronously, so the list is returned only once an adapter is set.
	 * Callers read counts and items straight away, which a null adapter would not allow.
	 */
	private ListView history(final OnlineSignActivity sign) throws Exception {
		final ListView list = (ListView) sign.findViewById(R.id.sign_list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	@Test
	public void signInWithPhotoShowsInHistory() throws Exception {
		Activity home = login("blaster");
		// Without a fix, the sign button only toasts a request to re-adjust the location. A screen
		// opened after fix(true) can go on to the sign page.
		fix(false);
		openSign(home).findViewById(R.id.ib_sign).performClick();
		assertEquals("请重新调整位置信息", toast());
		fix(true);

		OnlineSignActivity sign = openSign(home);
		// The count is taken before signing so the new entry can be checked as exactly one more
		// row.
		int before = history(sign).getAdapter().getCount();
		sign.findViewById(R.id.ib_sign).performClick();
		SignActivity page = next(SignActivity.class);
		// The sign page carries the place shown on the online screen.
		assertEquals(text(sign, R.id.tv_online_map_company), text(page, R.id.tv_pro));
		page.findViewById(R.id.bt_commit).performClick();
		assertEquals("请先拍摄你要上传的照片", toast());

		page.findViewById(R.id.iv_photo).performClick();
		SavePhotoActivity camera = next(SavePhotoActivity.class);
		// SavePhotoActivity asks for the camera with ACTION_IMAGE_CAPTURE and an EXTRA_OUTPUT Uri.
		// The test plays the camera by writing an 8x8 JPEG to that path and then delivering
		// RESULT_OK, after which the photo screen finishes.
		ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream photo = new FileOutputStream(out.getPath());
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		photo.close();
		shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertTrue(camera.isFinishing());

		type(page, R.id.et_remark, "到达爆破现场");
		page.findViewById(R.id.bt_commit).performClick();
		// The upload completes asynchronously, so the test waits for the page to finish before
		// reading the success toast.
		waitFor(finishing(page));
		assertEquals("签到成功", toast());

		// A freshly opened screen reloads the history. The new remark is item 0, so the history
		// lists newest first.
		ListView list = history(openSign(home));
		assertEquals(before + 1, list.getAdapter().getCount());
		assertEquals("到达爆破现场", ((SignBean) list.getAdapter().getItem(0)).sign_mes);
	}

	@Test
	public void signInAtPlaceChosenOnMap() throws Exception {
		OnlineSignActivity sign = openSign(login("safety"));
		sign.findViewById(R.id.tv_change_address).performClick();
		MapActivity map = next(MapActivity.class);
		ListView places = (ListView) map.findViewById(R.id.lv_address);
		// The last candidate place is used, and its name is read from its row view before the
		// click so it can be compared afterwards.
		int last = places.getAdapter().getCount() - 1;
		String place = text(places.getAdapter().getView(last, null, places), R.id.tv_map_name);
		shadowOf(places).performItemClick(last);

		// Choosing a place starts a new OnlineSignActivity that shows it, and the sign page opened
		// from there shows it too.
		OnlineSignActivity again = next(OnlineSignActivity.class);
		assertEquals(place, text(again, R.id.tv_online_map_company));
		again.findViewById(R.id.ib_sign).performClick();
		assertEquals(place, text(next(SignActivity.class), R.id.tv_pro));
	}

	@Test
	public void historyCountsTodayAndShowsPhoto() throws Exception {
		OnlineSignActivity sign = openSign(login("blaster"));
		ListView list = history(sign);
		// Counts entries whose gmt_create, epoch milliseconds as a string, formats to today's
		// local yyyyMMdd. An entry from 08:00 today matches and is counted; one from yesterday is
		// not. The screen's counter must equal that count.
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		int today = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Date time = new Date(Long.parseLong(((SignBean) list.getAdapter().getItem(i)).gmt_create));
			if (day.format(time).equals(day.format(new Date()))) {
				today++;
			}
		}
		assertEquals(String.valueOf(today), text(sign, R.id.tv_online_sign_number));

		// Tapping the first row's image passes a path made of the baopo.image.host system property
		// plus the upload path. The test then waits until the image has a drawable.
		list.getAdapter().getView(0, null, list).findViewById(R.id.sign_item_image).performClick();
		ShowPhotoActivity photo = next(ShowPhotoActivity.class);
		assertEquals(System.getProperty("baopo.image.host") + "upload/sign/852.jpg", photo.getIntent().getStringExtra("path"));
		final ImageView image = (ImageView) photo.findViewById(R.id.iv_photo);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});
	}

	@Test
	public void leavingBeforeTheHistoryArrives() throws Exception {
		Activity home = login("blaster");
		// Requests are held, so the history cannot arrive while the sign screen is built from
		// home's intent, set up and destroyed. Releasing and draining afterwards delivers the
		// response to a destroyed activity, and that must not throw.
		CountDownLatch hold = holdRequests();
		home.findViewById(R.id.general_blue_title_back).performClick();
		Robolectric.buildActivity(OnlineSignActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().destroy();
		hold.countDown();
		drain();
	}

	@Test
	public void offlineDataFromLoginIsOfferedAtConfirm() throws Exception {
		// Offline sign-in is reached from the launch screen, before any login.
		launch().findViewById(R.id.iv_offline).performClick();
		OfflineSignActivity offline = next(OfflineSignActivity.class);
		offline.findViewById(R.id.sign_time).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Picks 09:30 and submits. The stored blast time is today's date plus 09:30:00, next to
		// the stored coordinates.
		picker.updateTime(9, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		offline.findViewById(R.id.location_sumbit).performClick();
		SharedPreferences sp = SpUtil.getSharePerference(RuntimeEnvironment.getApplication());
		assertEquals("26.647", sp.getString("latitude", ""));
		assertEquals("106.63", sp.getString("longitude", ""));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 09:30:00", sp.getString("offlineBlastTime", ""));

		Activity home = login("blaster");
		home.findViewById(R.id.warehousemanager_refunding_message).performClick();
		// Idling lets the returns tab be applied before its list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView tasks = (ListView) home.findViewById(R.id.xListView);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The raw count of a HeaderViewListAdapter also counts header and footer views, so
				// the tasks are read from the wrapped adapter below.
				return tasks.getAdapter() != null && tasks.getAdapter().getCount() > 2;
			}
		});
		ListAdapter rows = ((HeaderViewListAdapter) tasks.getAdapter()).getWrappedAdapter();
		int row = 0;
		// Finds the first task whose status is "1" and opens its return confirmation, which
		// carries the operator role in its type extra.
		while (!"1".equals(((BlastingTask) rows.getItem(row)).getStatus())) {
			row++;
		}
		rows.getView(row, null, tasks).performClick();
		final RefundingConfirm confirm = next(RefundingConfirm.class);
		assertEquals("爆破员", confirm.getIntent().getStringExtra("type"));
		// The confirm button is clicked only once it is shown, after the details have loaded.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return confirm.findViewById(R.id.warehouse_manager_refunding_confirm_button_confirm).isShown();
			}
		});
		confirm.findViewById(R.id.warehouse_manager_refunding_confirm_button_confirm).performClick();
		// With the offline data saved above, accepting the first dialog leads to the prompt about
		// using offline sign-in data.
		answer(true);
		assertEquals("是否使用离线签到数据？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
