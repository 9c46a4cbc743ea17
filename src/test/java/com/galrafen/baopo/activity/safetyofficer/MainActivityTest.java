package com.galrafen.baopo.activity.safetyofficer;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.galrafen.baopo.AppTestSupport;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.BlastingTask;
import com.galrafen.baopo.widget.xlistview.XListView;

import java.util.concurrent.Callable;

import org.junit.Test;

public class MainActivityTest extends AppTestSupport {

	/** Rows of a task list (header and footer left out). */
	public static ListAdapter rows(XListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	public static Callable<Boolean> rowCount(final XListView list, final int n) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && rows(list).getCount() == n;
			}
		};
	}

	/** Taps the footer ("查看更多"). */
	public static void loadMore(XListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_content).performClick();
	}

	@Test
	public void browseRefreshAndLoadTheNextPage() throws Exception {
		XListView list = (XListView) login("safety").findViewById(R.id.task_message_list);
		waitFor(rowCount(list, 5));
		String first = ((BlastingTask) rows(list).getItem(0)).getBlasting_task_id();

		loadMore(list);
		waitFor(rowCount(list, 10));
		assertEquals("page 1 stays above page 2", first, ((BlastingTask) rows(list).getItem(0)).getBlasting_task_id());

		// a long pull on the header
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 800, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
		waitFor(rowCount(list, 5));
	}
}
