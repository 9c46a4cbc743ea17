/*
 * Opens a project's task list from the task screen and checks task details. task scans the shared
 * tasks field for a blasting_task_id, clicks the matching row and waits for the state text, so
 * openTaskList must run first. Ending a detonated task is refused without supervision. It succeeds
 * for a supervised task, whose state then reads completed.
 */
package com.galrafen.baopo.activity.engineer;

import static com.galrafen.baopo.activity.engineer.ProjectListTest.tab;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrafen.baopo.AppTestSupport;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.TaskListBean;

import java.util.concurrent.Callable;

import org.junit.Test;

public class EnginnerTaskListDetailTest extends AppTestSupport {

	/**
	 * Set by openTaskList and read by task; null until openTaskList runs.
	 */
	ListView tasks;

	/** Logs in and opens the task list of my first project from the task screen's right button. */
	void openTaskList() throws Exception {
		tap(tab((ProjectList) login("engineer"), 0), R.id.engineer_task_list_item_title, "龙里大道路基石方爆破");
		next(AddBlastingTask.class).findViewById(R.id.general_blue_title_right).performClick();
		tasks = (ListView) next(EnginnerTaskListActivity.class).findViewById(R.id.lv_task_list);
		// The twelve seeded tasks must all be listed before any row is matched by id.
		waitFor(rowCount(tasks, 12));
	}

	/** Taps the task's row; returns its detail, loaded. */
	EnginnerTaskListDetail task(String id) throws Exception {
		// Each row whose id matches is clicked; the wait below then reads the started detail
		// screen.
		for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
			if (id.equals(((TaskListBean) tasks.getAdapter().getItem(i)).blasting_task_id)) {
				tasks.getAdapter().getView(i, null, tasks).performClick();
			}
		}
		final EnginnerTaskListDetail detail = next(EnginnerTaskListDetail.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(detail, R.id.blasting_task_state).length() > 0;
			}
		});
		return detail;
	}

	@Test
	public void reviewTasksAndASupervisedTask() throws Exception {
		openTaskList();
		EnginnerTaskListDetail detail = task("508");
		assertEquals("任务状态：已起爆", text(detail, R.id.blasting_task_state));
		assertEquals("乳化炸药：25公斤", text(detail, R.id.blasting_material_name1));
		// The supervision result is a group of text lines, with the reported findings at indexes 2
		// and 4 of its five children.
		ViewGroup result = (ViewGroup) detail.findViewById(R.id.supervision_result);
		assertEquals(5, result.getChildCount());
		assertEquals("本次爆破作业有害效应未控制在设计范围内;", ((TextView) result.getChildAt(2)).getText().toString());
		assertEquals("飞石超出警戒范围", ((TextView) result.getChildAt(4)).getText().toString());
	}

	@Test
	public void confirmTheEndOfADetonatedTaskOnlyAfterSupervision() throws Exception {
		openTaskList();
		// Task 507 has no supervision yet, so ending it is refused.
		task("507").findViewById(R.id.bt_query).performClick();
		assertEquals("确认结束此任务？", answer(true));
		waitFor(toastIs("请监理员先确认"));

		// Task 508 is supervised, so ending it succeeds, finishes the detail screen and shows
		// completed when opened again.
		final EnginnerTaskListDetail supervised = task("508");
		supervised.findViewById(R.id.bt_query).performClick();
		assertEquals("确认结束此任务？", answer(true));
		waitFor(toastIs("提交成功"));
		assertEquals(true, supervised.isFinishing());
		assertEquals("任务状态：已完成", text(task("508"), R.id.blasting_task_state));
	}
}
