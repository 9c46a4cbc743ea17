package com.galrafen.baopo.activity.engineer;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.galrafen.baopo.AppTestSupport;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.EngineerProject;
import com.galrafen.baopo.widget.xlistview.XListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class ProjectListTest extends AppTestSupport {

	/** The list of the home's tab (0 my projects, 1 tasks I supervise), after tapping that tab. */
	static XListView tab(ProjectList home, int index) {
		((ViewGroup) home.findViewById(R.id.pager_tabstrip)).getChildAt(index).performClick();
		ShadowLooper.idleMainLooper();
		ViewPager pager = (ViewPager) home.findViewById(R.id.third_vp);
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
		return (XListView) page.getView().findViewById(R.id.xListView);
	}

	/** Rows of a list (header and footer left out). */
	static ListAdapter rows(XListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static Callable<Boolean> rowCount(final XListView list, final int n) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() instanceof HeaderViewListAdapter && rows(list).getCount() == n;
			}
		};
	}

	/** Taps the footer (load more). */
	static void loadMore(XListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_content).performClick();
	}

	/** A long pull on the header (refresh). */
	static void pull(XListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 800, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
	}

	@Test
	public void browseRefreshLoadMoreAndSearchMyProjects() throws Exception {
		ProjectList home = (ProjectList) login("engineer");
		XListView list = tab(home, 0);
		waitFor(rowCount(list, 5));
		loadMore(list);
		waitFor(rowCount(list, 6));
		pull(list);
		waitFor(rowCount(list, 5));

		((EditText) home.findViewById(R.id.search_title_search_et)).setText("采石场");
		home.findViewById(R.id.iv_search).performClick();
		waitFor(rowCount(list, 1));
		assertEquals("谷脚镇采石场扩建", ((EngineerProject) rows(list).getItem(0)).getProjectName());
	}

	@Test
	public void browseTheTasksISuperviseAcrossPages() throws Exception {
		XListView list = tab((ProjectList) login("engineer"), 1);
		waitFor(rowCount(list, 10));
		loadMore(list);
		waitFor(rowCount(list, 12));
	}
}
