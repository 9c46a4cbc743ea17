package com.galrafen.baopo.activity.supervision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ListAdapter;

import com.galrafen.baopo.AppTestSupport;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.widget.xlistview.XListView;

import org.junit.Test;

/**
 * Checks the supervisor's task list loading: pages of 5, 5 and 2 rows append under one adapter,
 * and the short last page hides the footer's load-more content.
 */
public class MainActivityTest extends AppTestSupport {

	@Test
	public void browseTasksAcrossPages() throws Exception {
		XListView list = (XListView) login("supervisor").findViewById(R.id.task_message_list);
		waitFor(rowCount(list, 5));
		ListAdapter shown = rows(list);
		loadMore(list);
		waitFor(rowCount(list, 10));
		assertSame("the list keeps its adapter, and so its scroll position", shown, rows(list));
		loadMore(list);
		waitFor(rowCount(list, 12));
		// The footer is the last item of the list's adapter, after the 12 rows; the short page of
		// 2 hides its content.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("a short page is the last", View.GONE,
				footer.findViewById(R.id.xlistview_footer_content).getVisibility());
	}
}
