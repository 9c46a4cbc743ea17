/*
 * Tests the engineer home's project list and provides tab, which the other engineer tests use to
 * reach a tab's list. tab clicks the tab strip entry, idles the looper, gets that page's fragment
 * from the ViewPager adapter and returns its XListView. The tests page through projects, refresh
 * and search them, keep the scroll position on load more in MainAcitivity, and page through the
 * supervised tasks.
 */
package com.galrafen.baopo.activity.engineer;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galrafen.baopo.AppTestSupport;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.EngineerProject;
import com.galrafen.baopo.widget.xlistview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class ProjectListTest extends AppTestSupport {

	/** The list of the home's tab (0 my projects, 1 tasks I supervise), after tapping that tab. */
	static XListView tab(ProjectList home, int index) {
		((ViewGroup) home.findViewById(R.id.pager_tabstrip)).getChildAt(index).performClick();
		// The looper is idled so the tab switch has taken effect before the pager is read.
		ShadowLooper.idleMainLooper();
		ViewPager pager = (ViewPager) home.findViewById(R.id.third_vp);
		// The fragment comes from the pager adapter for that index, and its view is searched for
		// the list, so the page must already have a view.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
		return (XListView) page.getView().findViewById(R.id.xListView);
	}

	@Test
	public void browseRefreshLoadMoreAndSearchMyProjects() throws Exception {
		ProjectList home = (ProjectList) login("engineer");
		XListView list = tab(home, 0);
		// The first page shows five rows, load more adds one for six, and a pull refresh goes back
		// to the first five.
		waitFor(rowCount(list, 5));
		loadMore(list);
		waitFor(rowCount(list, 6));
		pull(list);
		waitFor(rowCount(list, 5));

		((EditText) home.findViewById(R.id.search_title_search_et)).setText("采石场");
		// Searching the keyword narrows the list to the one matching project.
		home.findViewById(R.id.iv_search).performClick();
		waitFor(rowCount(list, 1));
		assertEquals("谷脚镇采石场扩建", ((EngineerProject) rows(list).getItem(0)).getProjectName());
	}

	@Test
	public void theOtherHomeLoadsMoreWhereTheUserScrolledTo() throws Exception {
		login("engineer");
		// MainAcitivity is built directly after login; setSelection(5) plus idling scrolls the
		// list down before load more.
		XListView list = (XListView) Robolectric.buildActivity(MainAcitivity.class).setup().get()
				.findViewById(R.id.xListView);
		waitFor(rowCount(list, 5));
		list.setSelection(5);
		ShadowLooper.idleMainLooper();
		int at = list.getFirstVisiblePosition();
		loadMore(list);
		waitFor(rowCount(list, 6));
		assertEquals("the list stays where the user was", at, list.getFirstVisiblePosition());
	}

	@Test
	public void browseTheTasksISuperviseAcrossPages() throws Exception {
		XListView list = tab((ProjectList) login("engineer"), 1);
		// The first page shows ten supervised tasks, and load more adds two.
		waitFor(rowCount(list, 10));
		loadMore(list);
		waitFor(rowCount(list, 12));
	}
}
