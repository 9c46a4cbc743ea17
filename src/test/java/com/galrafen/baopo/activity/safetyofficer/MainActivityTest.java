package com.galrafen.baopo.activity.safetyofficer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.ListAdapter;

import com.galrafen.baopo.AppTestSupport;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.BlastingTask;
import com.galrafen.baopo.widget.xlistview.XListView;

import org.junit.Test;

public class MainActivityTest extends AppTestSupport {

	/**
	 * Checks that the safety officer's task list pages by appending: page two grows the list from
	 * 5 to 10 rows under the same adapter with page one still first, and a pull-to-refresh goes
	 * back to the 5 rows of page one.
	 */
	@Test
	public void browseRefreshAndLoadTheNextPage() throws Exception {
		XListView list = (XListView) login("safety").findViewById(R.id.task_message_list);
		waitFor(rowCount(list, 5));
		String first = ((BlastingTask) rows(list).getItem(0)).getBlasting_task_id();
		ListAdapter shown = rows(list);

		loadMore(list);
		waitFor(rowCount(list, 10));
		assertSame("the list keeps its adapter, and so its scroll position", shown, rows(list));
		// Comparing task ids shows that page two was appended below the first row instead of
		// replacing it.
		assertEquals("page 1 stays above page 2", first, ((BlastingTask) rows(list).getItem(0)).getBlasting_task_id());

		pull(list);
		waitFor(rowCount(list, 5));
	}
}
