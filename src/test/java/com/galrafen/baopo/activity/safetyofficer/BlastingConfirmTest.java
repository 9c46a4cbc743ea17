/*
 * Walks the safety officer through confirming a blast on a loaded task: the confirm button is
 * refused until both photos exist, the actual blast time comes from a wheel dialog, and two
 * confirmation dialogs follow before the state changes. The chosen time has to appear in the last
 * dialog and the task then shows as blasted with its action area hidden.
 */
package com.galrafen.baopo.activity.safetyofficer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galrafen.baopo.AppTestSupport;
import com.galrafen.baopo.guizhou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BlastingConfirmTest extends AppTestSupport {

	@Test
	public void blastWithBothPhotosAndTheBlastTime() throws Exception {
		Activity home = login("safety");
		// Opens the first task whose state line reads loaded, the only state this screen can
		// confirm.
		tap((ListView) home.findViewById(R.id.task_message_list), R.id.blasting_task_state, "任务状态：已装填");
		BlastingConfirm confirm = next(BlastingConfirm.class);
		TextView state = (TextView) confirm.findViewById(R.id.safety_officer_blasting_confirm_task_state);
		waitFor(shows(state, "已装填"));

		confirm.findViewById(R.id.safety_officer_blasting_confirm_button_confirm).performClick();
		assertEquals("请先上传爆前和爆后照片！", toast());
		photo(confirm, R.id.safety_officer_blasting_confirm_picture_before_blast);
		confirm.findViewById(R.id.safety_officer_blasting_confirm_button_confirm).performClick();
		// The before-blast photo alone is not enough; the same refusal comes back until the
		// after-blast photo is added too.
		assertEquals("请先上传爆前和爆后照片！", toast());
		photo(confirm, R.id.safety_officer_blasting_confirm_picture_after_blast);

		confirm.findViewById(R.id.safety_officer_blasting_confirm_actual_blast_time).performClick();
		// The time wheel is the dialog most recently shown, opened by the tap on the time field.
		AlertDialog wheel = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((NumberPicker) wheel.findViewById(R.id.hour)).setValue(8);
		((NumberPicker) wheel.findViewById(R.id.min)).setValue(30);
		((NumberPicker) wheel.findViewById(R.id.sec)).setValue(0);
		answer(true);
		String time = text(confirm, R.id.safety_officer_blasting_confirm_actual_blast_time);
		// Only the time part is checked, since the date in front of it is not set by the test.
		assertTrue(time, time.endsWith(" 08:30:00"));

		confirm.findViewById(R.id.safety_officer_blasting_confirm_button_confirm).performClick();
		answer(true); // 安全提示
		// The second dialog sums up the confirmation and must quote the time picked on the wheel
		// exactly as the field shows it.
		assertTrue(answer(true).contains("实际起爆时间：" + time));
		waitFor(shows(state, "已起爆"));
		assertEquals("操作成功！", toast());
		// After success the action area is hidden, so the task cannot be confirmed twice.
		assertEquals(View.GONE, confirm.findViewById(R.id.safety_officer_blasting_confirm_ll).getVisibility());
	}
}
