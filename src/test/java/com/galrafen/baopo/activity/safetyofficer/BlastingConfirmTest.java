package com.galrafen.baopo.activity.safetyofficer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galrafen.baopo.AppTestSupport;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.BlastingTask;
import com.galrafen.baopo.widget.xlistview.XListView;

import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BlastingConfirmTest extends AppTestSupport {

	@Test
	public void blastWithBothPhotosAndTheBlastTime() throws Exception {
		XListView list = (XListView) login("safety").findViewById(R.id.task_message_list);
		waitFor(MainActivityTest.rowCount(list, 5));
		MainActivityTest.loadMore(list); // the charged tasks are older than page 1
		waitFor(MainActivityTest.rowCount(list, 10));
		ListAdapter rows = MainActivityTest.rows(list);
		int charged = 0;
		while (!"3".equals(((BlastingTask) rows.getItem(charged)).getBlasting_task_state())) {
			charged++;
		}
		rows.getView(charged, null, list).performClick();
		final BlastingConfirm confirm = next(BlastingConfirm.class);
		final TextView state = (TextView) confirm.findViewById(R.id.safety_officer_blasting_confirm_task_state);
		waitFor(shows(state, "已装填"));

		confirm.findViewById(R.id.safety_officer_blasting_confirm_button_confirm).performClick();
		assertEquals("请先上传爆前和爆后照片！", toast());
		photo(confirm, R.id.safety_officer_blasting_confirm_picture_before_blast);
		confirm.findViewById(R.id.safety_officer_blasting_confirm_button_confirm).performClick();
		assertEquals("请先上传爆前和爆后照片！", toast());
		photo(confirm, R.id.safety_officer_blasting_confirm_picture_after_blast);

		confirm.findViewById(R.id.safety_officer_blasting_confirm_actual_blast_time).performClick();
		AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) wheel.findViewById(R.id.hour)).setValue(8);
		((NumberPicker) wheel.findViewById(R.id.min)).setValue(30);
		((NumberPicker) wheel.findViewById(R.id.sec)).setValue(0);
		yes();
		String time = ((TextView) confirm.findViewById(R.id.safety_officer_blasting_confirm_actual_blast_time))
				.getText().toString();
		assertTrue(time, time.endsWith(" 08:30:00"));

		confirm.findViewById(R.id.safety_officer_blasting_confirm_button_confirm).performClick();
		yes(); // 安全提示
		yes(); // 请确认已起爆
		waitFor(shows(state, "已起爆"));
		assertEquals("操作成功！", toast());
		assertEquals(View.GONE, confirm.findViewById(R.id.safety_officer_blasting_confirm_ll).getVisibility());
	}

	public static Callable<Boolean> shows(final TextView view, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		};
	}

	public static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the photo button, picks a picture from the album in ChoosePicture and uploads it. */
	void photo(Activity caller, int button) throws Exception {
		caller.findViewById(button).performClick();
		final ChoosePicture choose = next(ChoosePicture.class);
		choose.findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent album = shadowOf(choose).getNextStartedActivityForResult().intent;
		Uri picture = Uri.parse("content://media/external/images/media/1");
		shadowOf(choose.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] {1, 2, 3}));
		shadowOf(choose).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
		choose.findViewById(R.id.safetyofficer_choose_picture_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return choose.isFinishing();
			}
		});
		shadowOf(caller).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(),
				shadowOf(choose).getResultIntent());
	}
}
