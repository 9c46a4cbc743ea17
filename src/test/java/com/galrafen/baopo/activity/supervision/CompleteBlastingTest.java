package com.galrafen.baopo.activity.supervision;

import static com.galrafen.baopo.activity.safetyofficer.BlastingConfirmTest.shows;
import static com.galrafen.baopo.activity.safetyofficer.BlastingConfirmTest.yes;
import static com.galrafen.baopo.activity.safetyofficer.MainActivityTest.loadMore;
import static com.galrafen.baopo.activity.safetyofficer.MainActivityTest.rowCount;
import static com.galrafen.baopo.activity.safetyofficer.MainActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galrafen.baopo.AppTestSupport;
import com.galrafen.baopo.activity.engineer.AddBlastingTask;
import com.galrafen.baopo.activity.engineer.EnginnerTaskListActivity;
import com.galrafen.baopo.activity.engineer.EnginnerTaskListDetail;
import com.galrafen.baopo.activity.engineer.ProjectList;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.BlastingTask;
import com.galrafen.baopo.model.EngineerProject;
import com.galrafen.baopo.model.TaskListBean;
import com.galrafen.baopo.widget.xlistview.XListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class CompleteBlastingTest extends AppTestSupport {

	/** Logs in as supervision and opens the detonated task 507 (page 2), its details loaded. */
	CompleteBlasting open() throws Exception {
		XListView list = (XListView) login("supervisor").findViewById(R.id.task_message_list);
		waitFor(rowCount(list, 5));
		loadMore(list);
		waitFor(rowCount(list, 10));
		ListAdapter rows = rows(list);
		int i = 0;
		while (!"507".equals(((BlastingTask) rows.getItem(i)).getBlasting_task_id())) {
			i++;
		}
		rows.getView(i, null, list).performClick();
		CompleteBlasting screen = next(CompleteBlasting.class);
		waitFor(shows((TextView) screen.findViewById(R.id.supervision_complete_blasting_task_state), "已起爆"));
		return screen;
	}

	@Test
	public void confirmCompletionThenTheEngineerConfirms() throws Exception {
		CompleteBlasting screen = open();
		screen.findViewById(R.id.supervision_complete_blasting_actual_complete_time).performClick();
		AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) wheel.findViewById(R.id.hour)).setValue(9);
		((NumberPicker) wheel.findViewById(R.id.min)).setValue(15);
		((NumberPicker) wheel.findViewById(R.id.sec)).setValue(0);
		yes();
		String time = ((TextView) screen.findViewById(R.id.supervision_complete_blasting_actual_complete_time))
				.getText().toString();
		assertTrue(time, time.endsWith(" 09:15:00"));
		screen.findViewById(R.id.supervision_complete_blasting_is_checked).performClick();
		screen.findViewById(R.id.supervision_complete_blasting_button_confirm).performClick();
		yes(); // 安全提示
		yes(); // 请确认爆破作业任务已完成
		waitFor(toastIs("操作成功！"));

		engineerConfirms("龙里大道路基石方爆破", "507");
	}

	@Test
	public void refusedUnticked_andWithoutALocationFix() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		CompleteBlasting screen = open();
		screen.findViewById(R.id.supervision_complete_blasting_button_confirm).performClick();
		yes();
		assertEquals("请确认本次任务和炸材使用是否符合相关业务规程！", toast());
		screen.findViewById(R.id.supervision_complete_blasting_is_checked).performClick();
		screen.findViewById(R.id.supervision_complete_blasting_button_confirm).performClick();
		yes();
		assertEquals("重新获取地理坐标信息，请稍后重试！", toast());
	}

	Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(toast());
			}
		};
	}

	/** The engineer ends the task from its detail: project row, task list (title right), task row, 确认. */
	void engineerConfirms(String project, String task) throws Exception {
		ProjectList home = (ProjectList) login("engineer");
		ViewPager pager = (ViewPager) home.findViewById(R.id.third_vp);
		XListView projects = (XListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView()
				.findViewById(R.id.xListView);
		waitFor(rowCount(projects, 5));
		int i = 0;
		while (!project.equals(((EngineerProject) rows(projects).getItem(i)).getProjectName())) {
			i++;
		}
		rows(projects).getView(i, null, projects).performClick();
		next(AddBlastingTask.class).findViewById(R.id.general_blue_title_right).performClick();
		final ListView tasks = (ListView) next(EnginnerTaskListActivity.class).findViewById(R.id.lv_task_list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tasks.getAdapter() != null;
			}
		});
		i = 0;
		while (!task.equals(((TaskListBean) tasks.getAdapter().getItem(i)).blasting_task_id)) {
			i++;
		}
		tasks.getAdapter().getView(i, null, tasks).performClick();
		EnginnerTaskListDetail detail = next(EnginnerTaskListDetail.class);
		waitFor(shows((TextView) detail.findViewById(R.id.blasting_task_state), "任务状态：已起爆"));
		detail.findViewById(R.id.bt_query).performClick();
		yes(); // 确认结束此任务？
		waitFor(toastIs("提交成功"));
	}
}
