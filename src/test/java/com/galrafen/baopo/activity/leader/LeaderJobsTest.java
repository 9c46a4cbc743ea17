/*
 * Drives the leader's screens end to end through Robolectric: log in, open a screen, tap views and
 * rows, then wait until the lists and texts show what the server's data should produce. The
 * helpers at the bottom find rows, tabs and texts again on each check, because requests answer
 * asynchronously on the main looper. waitRows and waitText poll through the inherited waitFor; the
 * resource tests also call server.reset() part-way through a request to see the app send the user
 * back to the login screen.
 */
package com.galrafen.baopo.activity.leader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrafen.baopo.AppTestSupport;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.guizhou.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The leader's jobs, from login on, through the leader's screens and the stand-in server. */
public class LeaderJobsTest extends AppTestSupport {

	@Test
	public void browseAndSearchProjects() throws Exception {
		Activity home = login("leader");
		ListView list = (ListView) home.findViewById(R.id.xListView);
		// The first page holds 5 projects; after the next-page load the list holds 9, so page two
		// adds 4.
		waitRows(list, 5);
		loadMore(list);
		waitRows(list, 9);
		// A pull-to-refresh reloads only the first page, so the 9 rows drop back to 5.
		pull(list);
		waitRows(list, 5);
		// A search for this word is expected to match exactly one project, the one whose title is
		// checked below.
		type(home, R.id.search_title_search_et, "采石场");
		home.findViewById(R.id.iv_search).performClick();
		waitRows(list, 1);
		assertEquals("谷脚镇采石场扩建", text(row(list, 0), R.id.engineer_task_list_item_title));
	}

	@Test
	public void projectSearchChecks() throws Exception {
		Activity home = login("leader");
		ListView list = (ListView) home.findViewById(R.id.xListView);
		waitRows(list, 5);
		// With the search box still empty the search is refused with a toast and no request is
		// made.
		home.findViewById(R.id.iv_search).performClick();
		assertEquals("查询信息不能为空", toast());
		type(home, R.id.search_title_search_et, "没有这个项目");
		home.findViewById(R.id.iv_search).performClick();
		// A search that matches nothing empties the list instead of keeping the old rows.
		waitRows(list, 0);
	}

	@Test
	public void projectTasksTaskPhotosAndAlarms() throws Exception {
		Activity home = login("leader");
		ListView projects = (ListView) home.findViewById(R.id.xListView);
		waitRows(projects, 5);
		row(projects, 0).performClick();
		Activity project = next(ProjectDetails.class);
		waitText(project, R.id.leader_project_details_project_name, "龙里大道路基石方爆破");
		project.findViewById(R.id.leader_project_details_task_details).performClick();
		TaskList tasks = next(TaskList.class);
		ListView list = (ListView) tasks.findViewById(R.id.myListView);
		// The project has 12 tasks, shown 10 per page: page one holds 10 rows and page two the
		// last 2, hence the "2/2" page label.
		waitRows(list, 10);
		tasks.findViewById(R.id.btn_next).performClick();
		waitRows(list, 2);
		assertEquals("第2/2页", text(tasks, R.id.page));
		tasks.findViewById(R.id.btn_pre).performClick();
		waitRows(list, 10);
		row(list, 0).performClick();
		// Row 0 is a task still waiting for review, with no photo before the blast, so tapping
		// that picture gives a toast instead of opening an image.
		Activity noPhotos = next(TaskDetails.class);
		waitText(noPhotos, R.id.leader_task_details_task_state, "待审核");
		noPhotos.findViewById(R.id.leader_task_details_picture_before_blast).performClick();
		assertEquals("没有爆前图片", toast());
		// Row 7 is a blasted task that has an after-blast photo; its server path is handed to
		// ShowImage as the "image" extra.
		row(list, 7).performClick();
		Activity task = next(TaskDetails.class);
		waitText(task, R.id.leader_task_details_task_state, "已起爆");
		task.findViewById(R.id.leader_task_details_picture_after_blast).performClick();
		assertEquals("upload/task/803.jpg", next(ShowImage.class).getIntent().getStringExtra("image"));
		task.findViewById(R.id.leader_task_details_alert_detail).performClick();
		Activity alarms = next(AlarmList.class);
		waitRows(tabList(alarms, 0), 1);
		assertEquals("地址异常", text(row(tabList(alarms, 0), 0), R.id.alarmType));
	}

	@Test
	public void reviewAlarmsOfAProjectAndOpenOne() throws Exception {
		Activity home = login("leader");
		ListView projects = (ListView) home.findViewById(R.id.xListView);
		waitRows(projects, 5);
		// The alarm icon inside the project row opens that project's alarm list directly, without
		// opening the project itself.
		row(projects, 0).findViewById(R.id.engineer_task_list_item_alert).performClick();
		Activity alarms = next(AlarmList.class);
		waitRows(tabList(alarms, 0), 5);
		// Tab 0 goes from 5 to 6 rows: the offline attempt adds nothing and only the retry loads
		// the one extra alarm.
		loadMoreOffline(tabList(alarms, 0));
		waitRows(tabList(alarms, 0), 6);
		tab(alarms, 1);
		waitRows(tabList(alarms, 1), 2);
		assertEquals("李振华：定位偏差，已确认现场作业", text(row(tabList(alarms, 1), 0), R.id.handle_message));
		tab(alarms, 2);
		// Tab 2 loads 5 alarms, then 3 more on the next page, for 8.
		waitRows(tabList(alarms, 2), 5);
		loadMoreOffline(tabList(alarms, 2));
		waitRows(tabList(alarms, 2), 8);
		// Tab 1 shows handled alarms; opening its first one shows the alarm message and the
		// project it belongs to.
		row(tabList(alarms, 1), 0).performClick();
		Activity alarm = next(HandleAlarm.class);
		waitText(alarm, R.id.leader_task_details_alert_message, "装填地点与项目地址不符");
		assertEquals("龙里大道路基石方爆破", text(alarm, R.id.leader_task_details_project_name));
	}

	@Test
	public void resourceOverview() throws Exception {
		Activity home = resources();
		// The expected counts match the lists opened below: 6 storehouses, and 11 blast operators
		// shown as 10 plus 1 over two pages.
		assertEquals("库房6个", text(home, R.id.leader_resource_detail_storehouse_amount));
		assertEquals("高级/A  2人", text(home, R.id.leader_resource_detail_engineer4_amount));
		assertEquals("爆破员\n11人", text(home, R.id.leader_resource_detail_blast_operator_amount));
		// 2335 kg of explosives stored against 3200 kg of capacity
		assertEquals(72, ((ProgressBar) home.findViewById(R.id.leader_resource_detail_explosive_capacity_percent)).getProgress());
		// the session ends while the user opens the resources again and leaves them before their answer
		server.reset();
		home.findViewById(R.id.leader_main_activity_resource_details).performClick();
		// Only one main-looper task runs, so the overview's request has started but its answer is
		// still pending when the user leaves.
		shadowOf(Looper.getMainLooper()).runOneTask();
		home.findViewById(R.id.leader_main_activity_project_details).performClick();
		// Once the pending work has run, the expired session is expected to open the login screen,
		// even though the screen that sent the request is no longer in front.
		drain();
		next(LoginAcitivity.class);
	}

	@Test
	public void browseEngineersByGradeAcrossPages() throws Exception {
		// 12 engineers in all: page one holds 10, page two 2, as the overview's count says.
		resources().findViewById(R.id.leader_resource_detail_engineer_amount).performClick();
		Activity engineers = next(EngineerList.class);
		ListView list = (ListView) engineers.findViewById(R.id.leader_engineer_list_listview);
		waitRows(list, 10);
		engineers.findViewById(R.id.btn_next).performClick();
		waitRows(list, 2);
		assertEquals("第2/2页", text(engineers, R.id.page));
		engineers.findViewById(R.id.btn_pre).performClick();
		waitRows(list, 10);
		// The grade filter for the first grade leaves 4 engineers, each of them at the lowest
		// grade.
		engineers.findViewById(R.id.leader_engineer_list_engineer1).performClick();
		waitRows(list, 4);
		assertEquals("初级/D", text(row(list, 0), R.id.level));
	}

	@Test
	public void browseBlastOperatorsAcrossPages() throws Exception {
		resources().findViewById(R.id.leader_resource_detail_blast_operator_amount).performClick();
		Activity people = next(WarehouseManagerList.class);
		ListView list = (ListView) people.findViewById(R.id.leader_warehouse_manager_list_listview);
		waitRows(list, 10);
		assertEquals("爆破员列表", text(people, R.id.leader_warehouse_manager_list_text));
		people.findViewById(R.id.btn_next).performClick();
		// The second tap on "next" at the last page is expected to change nothing: the label stays
		// "2/2" and the one row on page two remains.
		people.findViewById(R.id.btn_next).performClick();
		drain();
		waitRows(list, 1);
		assertEquals("第2/2页", text(people, R.id.page));
		assertEquals("曾有才", text(row(list, 0), R.id.name));
		people.findViewById(R.id.btn_pre).performClick();
		waitRows(list, 10);
	}

	@Test
	public void browseStorehousesAndOpenOne() throws Exception {
		resources().findViewById(R.id.leader_resource_detail_storehouse_amount).performClick();
		StoreRoomList stores = next(StoreRoomList.class);
		ListView list = (ListView) stores.findViewById(R.id.xListView);
		waitRows(list, 5);
		// 5 storehouses, then 1 more after the offline attempt and the retry, giving the 6 counted
		// on the overview.
		loadMoreOffline(list);
		waitRows(list, 6);
		row(list, 1).performClick();
		Activity store = next(StoreRoomDetails.class);
		// Row 1 is a rented storehouse, so its detail screen shows the lease section.
		waitText(store, R.id.warehousemanager_storename, "都匀租赁库");
		assertEquals(View.VISIBLE, store.findViewById(R.id.leader_store_house_detials_leaseWarehouse).getVisibility());
	}

	@Test
	public void reviewStorehouseAlarmsAndOpenOne() throws Exception {
		resources().findViewById(R.id.leader_resource_detail_storehouse_alert).performClick();
		Activity alarms = next(StoreHouseAlarmList_Activity.class);
		waitRows(tabList(alarms, 0), 5);
		row(tabList(alarms, 0), 0).performClick();
		Activity alarm = next(StorehouseAlarmInfo.class);
		waitText(alarm, R.id.storehouse_name, "福泉临时库");
		// The alarm detail shows the storehouse's data, here its detonator capacity, along with
		// its name.
		assertEquals("300发", text(alarm, R.id.detonator_capacity));
		tab(alarms, 2);
		waitRows(tabList(alarms, 2), 5);
		loadMoreOffline(tabList(alarms, 2));
		// Tab 2 holds 5 alarms and then 2 more, 7 in all.
		waitRows(tabList(alarms, 2), 7);
		tab(alarms, 0);
		waitRows(tabList(alarms, 0), 5);
		// the session ends while the user refreshes the first tab and moves on before its answer
		server.reset();
		// The refresh request is left waiting while the user switches tabs; its answer still has
		// to reach the login screen after the session ends.
		pull(tabList(alarms, 0));
		tab(alarms, 2);
		drain();
		next(LoginAcitivity.class);
	}

	/** Loads the list's next page with the network gone, then again with it back. */
	private void loadMoreOffline(ListView list) throws Exception {
		// With the network off the load must fail without adding rows; drain lets that failure
		// settle before the network comes back, so the second load is a clean retry.
		network(false);
		loadMore(list);
		drain();
		network(true);
		loadMore(list);
	}

	/** Logs in as the leader and shows the resource overview. */
	private Activity resources() throws Exception {
		final Activity home = login("leader");
		home.findViewById(R.id.leader_main_activity_resource_details).performClick();
		// This text arrives only with the overview's data, so waiting on it means the whole
		// overview has loaded.
		waitText(home, R.id.leader_resource_detail_engineer_amount, "爆破工程技术人员\n12人");
		return home;
	}

	/** Shows the alarm tab at this position, as a tap on its title does. */
	private void tab(Activity alarms, int position) {
		((ViewGroup) alarms.findViewById(R.id.pager_tabstrip)).getChildAt(position).performClick();
		// Idling runs the work posted by the tab tap, so the pager has switched before the caller
		// looks at the tab's list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list of the alarm tab at this position. */
	private ListView tabList(Activity alarms, int position) throws Exception {
		ViewPager pager = (ViewPager) alarms.findViewById(R.id.third_vp);
		// The pager's adapter returns the fragment at this position; its view must already exist,
		// or getView() returns null and the lookup throws.
		android.support.v4.app.Fragment tab = (android.support.v4.app.Fragment) pager.getAdapter()
				.instantiateItem(pager, position);
		return (ListView) tab.getView().findViewById(R.id.xListView);
	}

	/** Waits until the list shows this many rows and no request is loading. */
	private void waitRows(final ListView list, final int rows) throws Exception {
		final Callable<Boolean> shown = rowCount(list, rows);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Any dialog still showing counts as a load in progress, so the row count is
				// trusted only once every shown dialog has closed.
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing()) {
						return false;
					}
				}
				return shown.call();
			}
		});
	}

	/** Waits until the view with this id (looked up each time: a fragment may bring it) shows the text. */
	private void waitText(final Activity activity, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The null check stops the wait from failing while a fragment has not yet added
				// the view; until then the wait simply keeps polling.
				return activity.findViewById(id) != null && text.equals(text(activity, id));
			}
		});
	}

	/** The row at this position, as the list's adapter builds it (taps reach its listeners). */
	private View row(ListView list, int position) {
		// Adapter positions count the list's header views first, so row 0 is found after them;
		// each call builds a fresh row from the adapter's data.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}
}
