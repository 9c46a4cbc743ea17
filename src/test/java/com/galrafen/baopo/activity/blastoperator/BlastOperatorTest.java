/*
 * Drives the blast operator's filling confirmation and material return through the UI. Each flow
 * logs in, opens a task from the home list by its state text and waits for its details before
 * pressing confirm and answering the dialogs in order. Validation reports one failure per press,
 * so each step builds on the input of the one before. Offline sign-in keys written into shared
 * preferences switch confirm to an offline prompt, and they must be emptied once used.
 */
package com.galrafen.baopo.activity.blastoperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.galrafen.baopo.AppTestSupport;
import com.galrafen.baopo.activity.warehousemanager.RefundingConfirm;
import com.galrafen.baopo.activity.warehousemanager.RefundingFragment;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.util.SpUtil;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The blast operator's jobs, logged in as the seed lead operator (blaster) or a further one (blaster2). */
public class BlastOperatorTest extends AppTestSupport {

	@Test
	public void confirmsFillingAndThePlannedBlastTime() throws Exception {
		// Starting without a fix makes the location retry the check reached after the amount
		// checks pass.
		fix(false);
		FillingConfirm filling = openFilling("blaster");
		LinearLayout rows = (LinearLayout) filling.findViewById(R.id.blast_operator_filling_confirm_releaseInfo);
		View confirm = filling.findViewById(R.id.blast_operator_filling_confirm_button_confirm);
		// Empty is rejected and 21 exceeds the design, while 18 passes. The designed amount for
		// this row therefore lies between 18 and 20.
		type(rows, "");
		confirm.performClick();
		answer(true);
		assertEquals("装药数量不能为空！请输入后再试！", toast());
		type(rows, "21");
		confirm.performClick();
		answer(true);
		assertEquals("装填量不能大于设计量！", toast());
		type(rows, "18");
		confirm.performClick();
		answer(true);
		assertEquals("重新获取地理坐标信息，请稍后重试！", toast());
		fix(true);
		confirm.performClick(); // the retry restarts the location client, which now gets the fix
		answer(true);

		filling.findViewById(R.id.blast_operator_filling_confirm_plan_blast_time).performClick();
		// The planned-time dialog has year and hour wheels. After confirming, the field reads like
		// 2027-..-.. 08:.., with the date and minutes the picker already had.
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.year)).setValue(2027);
		((NumberPicker) picker.findViewById(R.id.hour)).setValue(8);
		answer(true);
		String time = text(filling, R.id.blast_operator_filling_confirm_plan_blast_time);
		assertTrue(time.startsWith("2027-") && time.contains(" 08:"));
		// With a time and a fix in place, confirm goes through two dialogs. The second dialog's
		// message summarizes the filled amount and the planned time.
		confirm.performClick();
		answer(true);
		String message = answer(true);
		assertTrue(message.contains("导爆管雷管: 18发") && message.contains("预计起爆时间：" + time));
		waitFor(finishing(filling));
		assertEquals("操作成功！", toast());
		// After finishing, a new FillingConfirm opens. The test waits for its reloaded state to
		// read filled, and then its filling input area must be hidden.
		final FillingConfirm filled = next(FillingConfirm.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "已装填".equals(text(filled, R.id.blast_operator_filling_confirm_task_state));
			}
		});
		assertEquals(View.GONE, filled.findViewById(R.id.blastoperator_filling_ll).getVisibility());
	}

	@Test
	public void aFurtherOperatorSeesNoConfirmButton() throws Exception {
		// blaster2 opens the same issued task but is not shown the confirm button.
		FillingConfirm filling = openFilling("blaster2");
		assertEquals(View.GONE, filling.findViewById(R.id.blast_operator_filling_confirm_button_confirm).getVisibility());
	}

	@Test
	public void usesTheOfflineSignInDataAndClearsIt() throws Exception {
		FillingConfirm filling = openFilling("blaster");
		// The keys are written after the screen has loaded, so confirm reads them when pressed,
		// not when the screen opens.
		SharedPreferences sp = SpUtil.getSharePerference(filling);
		SpUtil.setStringSharedPerference(sp, "latitude", "26.5");
		SpUtil.setStringSharedPerference(sp, "longitude", "106.5");
		SpUtil.setStringSharedPerference(sp, "offlineBlastTime", "2027-01-02 08:30:00");
		View confirm = filling.findViewById(R.id.blast_operator_filling_confirm_button_confirm);
		confirm.performClick();
		answer(true);
		assertEquals("是否使用离线签到数据？", answer(true));
		answer(false); // declined: nothing is sent, the data stays
		assertEquals("26.5", sp.getString("latitude", null));
		// Accepting the offline prompt puts the stored time into the summary as the planned time.
		confirm.performClick();
		answer(true);
		answer(true);
		assertTrue(answer(true).contains("预计起爆时间：2027-01-02 08:30:00"));
		// Each key must be an empty string. A removed key would read null here and concatenate to
		// "nullnullnull".
		assertEquals("", sp.getString("latitude", null) + sp.getString("longitude", null) + sp.getString("offlineBlastTime", null));
		waitFor(finishing(filling));
		assertEquals("操作成功！", toast());
	}

	@Test
	public void confirmsMyReturnWithoutAPhoto() throws Exception {
		// No upload button is shown for this user, so the return is confirmed without a photo and
		// the summary lists the returned amount.
		RefundingConfirm refund = openReturn();
		assertEquals(View.GONE, refund.findViewById(R.id.btn_upload).getVisibility());
		refund.findViewById(R.id.warehouse_manager_refunding_confirm_button_confirm).performClick();
		answer(true);
		assertTrue(answer(true).contains("数码电子雷管：3发"));
		waitFor(finishing(refund));
		assertEquals("操作成功！", toast());
		// Reopening the returns list after confirming shows the opened return with its confirm
		// button invisible.
		assertEquals(View.INVISIBLE, openReturn().findViewById(R.id.warehouse_manager_refunding_confirm_button_confirm).getVisibility());
	}

	/** Logs in and opens the first task whose materials are issued; returns its filling screen, loaded. */
	private FillingConfirm openFilling(String user) throws Exception {
		// The cast holds because these users land on MainActivity after login; the task is picked
		// by its state text.
		MainActivity home = (MainActivity) login(user);
		tap((ListView) home.findViewById(R.id.xListView), R.id.blasting_task_state, "任务状态：已领用");
		final FillingConfirm filling = next(FillingConfirm.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "已领用".equals(text(filling, R.id.blast_operator_filling_confirm_task_state));
			}
		});
		return filling;
	}

	/** Logs in as the lead operator and opens the newest return from the returns tab, loaded. */
	private RefundingConfirm openReturn() throws Exception {
		MainActivity home = (MainActivity) login("blaster");
		home.findViewById(R.id.warehousemanager_refunding_message).performClick();
		// Switching tabs replaces the fragment asynchronously, so the list is read only after
		// RefundingFragment sits in the container.
		final FragmentManager fragments = home.getFragmentManager();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return fragments.findFragmentById(R.id.fragment_container) instanceof RefundingFragment;
			}
		});
		tap((ListView) home.findViewById(R.id.xListView), R.id.blasting_task_state, "任务状态：已装填");
		final RefundingConfirm refund = next(RefundingConfirm.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The return counts as loaded once the returned material amount text is non-empty.
				return text(refund, R.id.warehouse_manager_refunding_confirm_refunding_blasting_material_amount).length() > 0;
			}
		});
		return refund;
	}

	/** Types the amount into the last filling row. */
	private static void type(LinearLayout rows, String text) {
		((EditText) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.actual_release_amount)).setText(text);
	}
}
