/*
 * Tests the supervisor's completion screen for a blasted task: choosing the completion time on the
 * wheel, the offline sign-in coordinates kept in shared preferences, and the two refusals, for an
 * unticked rule box and for a missing location fix. open() logs in and waits for the task's
 * details; each test then runs its own dialog sequence, where answer picks a button and returns
 * the dialog's text.
 */
package com.galrafen.baopo.activity.supervision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galrafen.baopo.AppTestSupport;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.util.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CompleteBlastingTest extends AppTestSupport {

	/** Logs in as supervision and opens the first detonated task (507, page 2), its details loaded. */
	CompleteBlasting open() throws Exception {
		Activity home = login("supervisor");
		tap((ListView) home.findViewById(R.id.task_message_list), R.id.blasting_task_state, "任务状态：已起爆");
		CompleteBlasting screen = next(CompleteBlasting.class);
		// The state text comes with the task's details, so once it shows the screen is ready for
		// taps.
		waitFor(shows((TextView) screen.findViewById(R.id.supervision_complete_blasting_task_state), "已起爆"));
		return screen;
	}

	@Test
	public void confirmCompletionWithTheWheelTime() throws Exception {
		CompleteBlasting screen = open();
		screen.findViewById(R.id.supervision_complete_blasting_actual_complete_time).performClick();
		AlertDialog wheel = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((NumberPicker) wheel.findViewById(R.id.hour)).setValue(9);
		((NumberPicker) wheel.findViewById(R.id.min)).setValue(15);
		((NumberPicker) wheel.findViewById(R.id.sec)).setValue(0);
		answer(true);
		String time = text(screen, R.id.supervision_complete_blasting_actual_complete_time);
		assertTrue(time, time.endsWith(" 09:15:00"));
		screen.findViewById(R.id.supervision_complete_blasting_is_checked).performClick();
		screen.findViewById(R.id.supervision_complete_blasting_button_confirm).performClick();
		answer(true); // 安全提示
		assertTrue(answer(true).contains("实际完成时间：" + time));
		waitFor(toastIs("操作成功！"));
	}

	@Test
	public void theOfflineSignInDataStaysTillACompletionIsSent() throws Exception {
		CompleteBlasting screen = open();
		SharedPreferences sp = SpUtil.getSharePerference(screen);
		// Offline sign-in coordinates stored under these keys make the confirm flow ask whether to
		// use them.
		SpUtil.setStringSharedPerference(sp, "latitude", "26.5");
		SpUtil.setStringSharedPerference(sp, "longitude", "106.5");
		screen.findViewById(R.id.supervision_complete_blasting_is_checked).performClick();
		View confirm = screen.findViewById(R.id.supervision_complete_blasting_button_confirm);
		confirm.performClick();
		answer(true); // 安全提示
		assertEquals("是否使用离线签到数据？", answer(true));
		// The flow is dropped before it finishes, so the stored coordinates must still be there
		// afterwards.
		answer(false); // not yet complete
		// Both values are joined to compare them at once: "26.5" + "," + "106.5".
		assertEquals("26.5,106.5", sp.getString("latitude", null) + "," + sp.getString("longitude", null));

		confirm.performClick();
		answer(true);
		answer(true);
		answer(true);
		waitFor(toastIs("操作成功！"));
		// Joining both values gives "" only when each is an empty string; a missing key would read
		// as null and give "nullnull".
		assertEquals("", sp.getString("latitude", null) + sp.getString("longitude", null));
	}

	@Test
	public void refusedUnticked_andWithoutALocationFix() throws Exception {
		// The location fix is switched off before the screen opens, so no coordinates exist when
		// confirm is pressed.
		fix(false);
		CompleteBlasting screen = open();
		screen.findViewById(R.id.supervision_complete_blasting_button_confirm).performClick();
		answer(true);
		// The rule box is checked before the location, so the first refusal is about the box.
		assertEquals("请确认本次任务和炸材使用是否符合相关业务规程！", toast());
		screen.findViewById(R.id.supervision_complete_blasting_is_checked).performClick();
		screen.findViewById(R.id.supervision_complete_blasting_button_confirm).performClick();
		answer(true);
		assertEquals("重新获取地理坐标信息，请稍后重试！", toast());
	}
}
