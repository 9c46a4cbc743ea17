/*
 * Opens a project's details from the header button of its task screen and checks the people,
 * planned material and task count they show. Another test ends a project. open keeps the project
 * list in the list field, so after the details finish the test can pull that list to refresh it
 * and see the ended project gone.
 */
package com.galrafen.baopo.activity.engineer;

import static com.galrafen.baopo.activity.engineer.ProjectListTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galrafen.baopo.AppTestSupport;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.EngineerProject;
import com.galrafen.baopo.widget.xlistview.XListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProjecDetailsTest extends AppTestSupport {

	/**
	 * Set by open and reused after the details screen has finished.
	 */
	XListView list;

	/** Logs in, opens my project and its details from the task screen's header. */
	ProjecDetails open(String name) throws Exception {
		list = tab((ProjectList) login("engineer"), 0);
		tap(list, R.id.engineer_task_list_item_title, name);
		next(AddBlastingTask.class).findViewById(R.id.projectDetails).performClick();
		// The details screen is not started at once by the click, so the test waits until a
		// started activity is pending before calling next.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return next(ProjecDetails.class);
	}

	@Test
	public void viewProjectDetails() throws Exception {
		ProjecDetails details = open("龙里大道路基石方爆破");
		assertEquals("龙里大道路基石方爆破", text(details, R.id.engineer_project_details_project_name));
		// Each name is followed by one space, including the last.
		assertEquals("陈保国 ", text(details, R.id.engineer_project_details_storehouse_manager));
		assertEquals("张大勇 赵小军 韩东升 ", text(details, R.id.engineer_project_details_blast_operator));
		assertTrue(text(details, R.id.engineer_project_details_plan_blasting_material).startsWith("乳化炸药：2000"));
		assertEquals("12", text(details, R.id.engineer_project_details_blasting_task_count));
	}

	@Test
	public void endAProjectOnceConfirmed() throws Exception {
		ProjecDetails details = open("谷脚镇采石场扩建");
		details.findViewById(R.id.engineer_add_blasting_task_finish_project).performClick();
		answer(true);
		assertEquals("确认结束此项目？", answer(true));
		waitFor(finishing(details));
		assertEquals("操作成功！", toast());
		pull(list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "贵定工业园场平爆破".equals(((EngineerProject) rows(list).getItem(1)).getProjectName());
			}
		});
		// After the refresh, row 1 holds the project that came after the ended one, and five rows
		// remain.
		assertEquals("the ended project is gone", 5, rows(list).getCount());
	}
}
