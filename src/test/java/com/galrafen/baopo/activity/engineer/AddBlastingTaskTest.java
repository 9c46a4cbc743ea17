/*
 * Exercises the engineer's screen for adding a blasting task. open reaches it from the first
 * project tab and waits for the warehouse field and the material rows. dropDown and choose work
 * any selector through the popup list Robolectric recorded last, while pickTime and confirmTime
 * set the time, which reloads the people for it. Tests build a full task, walk the submit checks
 * one message at a time, add a row before the materials load and require a location fix to submit
 * or to finish the project.
 */
package com.galrafen.baopo.activity.engineer;

import static com.galrafen.baopo.activity.engineer.ProjectListTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.galrafen.baopo.AppTestSupport;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.RecordPersonnel;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class AddBlastingTaskTest extends AppTestSupport {

	/** Logs in and opens the task screen of my first project, its lists loaded. */
	AddBlastingTask open() throws Exception {
		// The first project tab is reached through ProjectListTest.tab, and the project is chosen
		// by its title text.
		tap(tab((ProjectList) login("engineer"), 0), R.id.engineer_task_list_item_title, "龙里大道路基石方爆破");
		final AddBlastingTask task = next(AddBlastingTask.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both the warehouse field and at least one material row must be present, because
				// tests write into rows straight away.
				return text(task, R.id.et_warehouse).length() > 0
						&& material(task).getChildCount() > 0;
			}
		});
		return task;
	}

	/**
	 * open loads three rows, indexes 0 to 2, and the add button appends a fourth at index 3.
	 */
	static ViewGroup material(Activity task) {
		return (ViewGroup) task.findViewById(R.id.engineer_add_blasting_task_material_details);
	}

	/** Taps a drop-down and returns the list it shows. */
	static ListView dropDown(View select) {
		// The selector opens a popup window whose content view is the list of choices.
		select.performClick();
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static void choose(View select, int position) {
		// The main looper is idled so the choice has been applied before the next read.
		dropDown(select).performItemClick(null, position, 0);
		ShadowLooper.idleMainLooper();
	}

	/** Amount of the material row at that index. */
	static void amount(Activity task, int row, int id, String value) {
		((EditText) material(task).getChildAt(row).findViewById(id)).setText(value);
	}

	/** Opens the time picker, turns its year wheel to that year and confirms. */
	void pickTime(AddBlastingTask task, int year) throws Exception {
		// Only the year wheel is turned; the other wheels keep what the picker opened with.
		task.findViewById(R.id.engineer_add_blasting_task_date_time_content).performClick();
		((NumberPicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.year)).setValue(year);
		confirmTime(task);
	}

	/** Confirms the open time picker and waits for the people of that time (the warehouse managers come last). */
	void confirmTime(final AddBlastingTask task) throws Exception {
		((EditText) task.findViewById(R.id.et_warehouse_manager)).setText("");
		// Blanking the manager field first means the wait ends only when the people for the new
		// time arrive, not on the old value.
		answer(true);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(task, R.id.et_warehouse_manager).length() > 0;
			}
		});
	}

	@Test
	public void createABlastingTask() throws Exception {
		AddBlastingTask task = open();
		pickTime(task, 2027);
		// Choosing the second leader leaves two operators to pick from, without the leader and
		// without duplicates.
		choose(task.findViewById(R.id.rl_select_blast_operator_leader), 1);
		assertEquals("赵小军", text(task, R.id.et_blast_operator_leader));
		ListView operators = dropDown(task.findViewById(R.id.rl_select_blast_operator));
		assertEquals("the leader is left out, nobody twice", 2, operators.getAdapter().getCount());
		operators.performItemClick(null, 1, 0);
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) task.findViewById(R.id.blast_operator_gridView);
		assertEquals("韩东升", ((RecordPersonnel) grid.getAdapter().getItem(0)).getName());
		choose(task.findViewById(R.id.rl_select_blast_operator), 0);

		// Reopening the picker shows the year chosen before. Confirming again reloads the people,
		// after which the leader field shows another person, and that person must not also be in
		// the operator grid.
		task.findViewById(R.id.engineer_add_blasting_task_date_time_content).performClick();
		NumberPicker year = (NumberPicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.year);
		assertEquals("the picker opens at the time picked", 2027, year.getValue());
		confirmTime(task);
		assertEquals("张大勇", text(task, R.id.et_blast_operator_leader));
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			assertNotEquals("the leader is not sent as an operator too", "张大勇",
					((RecordPersonnel) grid.getAdapter().getItem(i)).getName());
		}
		choose(task.findViewById(R.id.rl_select_warehouse), 1);
		choose(task.findViewById(R.id.rl_select_warehouse_manager), 0);
		choose(task.findViewById(R.id.rl_select_safety_officer), 0);

		// The fourth row takes the second explosive choice, so it differs from row 0 and passes
		// the duplicate check that the next test trips.
		task.findViewById(R.id.engineer_add_blasting_task_add_btn_explosive).performClick();
		choose(material(task).getChildAt(3).findViewById(R.id.rl_select_explosive), 1);
		amount(task, 0, R.id.explosive_amount, "30");
		amount(task, 1, R.id.detonator_amount, "40");
		amount(task, 2, R.id.fuse_amount, "20");
		amount(task, 3, R.id.explosive_amount, "10");
		((EditText) task.findViewById(R.id.engineer_add_blasting_task_hole_amount_content)).setText("24");
		task.findViewById(R.id.engineer_add_blasting_task_submit_task).performClick();
		// Submit asks for two confirmations: being outside the cordon, then adding the task.
		assertEquals("请确认当前所处区域在警戒线外！", answer(true));
		assertEquals("请确认添加此作业任务", answer(true));
		waitFor(toastIs("提交任务成功"));

		// The new task shows in the project's task list as a thirteenth row, one more than the
		// twelve that EnginnerTaskListDetailTest waits for.
		next(AddBlastingTask.class).findViewById(R.id.general_blue_title_right).performClick();
		waitFor(rowCount((ListView) next(EnginnerTaskListActivity.class).findViewById(R.id.lv_task_list), 13));
	}

	@Test
	public void submitIsCheckedRowByRowThenTheHoleCountThenThePeople() throws Exception {
		AddBlastingTask task = open();
		View submit = task.findViewById(R.id.engineer_add_blasting_task_submit_task);
		submit.performClick();
		answer(true);
		assertEquals("炸药数量不得为空！", toast());

		amount(task, 0, R.id.explosive_amount, "30");
		amount(task, 1, R.id.detonator_amount, "40");
		amount(task, 2, R.id.fuse_amount, "20");
		task.findViewById(R.id.engineer_add_blasting_task_add_btn_explosive).performClick();
		submit.performClick();
		answer(true);
		assertEquals("不得重复添加乳化炸药", toast());

		// Deleting the added row removes the duplicate, so the next press reaches the hole count.
		material(task).getChildAt(3).findViewById(R.id.delete_item).performClick();
		submit.performClick();
		answer(true);
		assertEquals("孔数不得为空！", toast());

		((EditText) task.findViewById(R.id.engineer_add_blasting_task_hole_amount_content)).setText("24");
		submit.performClick();
		answer(true);
		// Without a picked time no people are loaded, so this check fails last.
		assertEquals("no people before a time is picked", "作业人员不得为空，请先选择作业时间！", toast());
	}

	@Test
	public void addingARowBeforeTheMaterialsArrive() throws Exception {
		tap(tab((ProjectList) login("engineer"), 0), R.id.engineer_task_list_item_title, "龙里大道路基石方爆破");
		// Requests are held right after the tap, so the screen starts without materials and adding
		// a row only toasts that the list is empty. After release and drain, one press gives four
		// rows.
		CountDownLatch hold = holdRequests();
		AddBlastingTask task = next(AddBlastingTask.class);
		task.findViewById(R.id.engineer_add_blasting_task_add_btn_explosive).performClick();
		assertEquals("炸药列表为空！", toast());
		hold.countDown();
		drain();
		task.findViewById(R.id.engineer_add_blasting_task_add_btn_explosive).performClick();
		assertEquals(4, material(task).getChildCount());
	}

	@Test
	public void nothingIsSentWithoutALocationFix() throws Exception {
		// Without a fix, both submit and finish project stop at the location retry toast after
		// their first dialog.
		fix(false);
		AddBlastingTask task = open();
		task.findViewById(R.id.engineer_add_blasting_task_submit_task).performClick();
		answer(true);
		assertEquals("重新获取地理坐标信息，请稍后重试！", toast());
		task.findViewById(R.id.engineer_add_blasting_task_finish_project).performClick();
		answer(true);
		assertEquals("重新获取地理坐标信息，请稍后重试！", toast());
	}
}
