package com.galrafen.baopo.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MeasureListViewHeight {

	// Makes the list as tall as all its rows, so that it shows them all inside a ScrollView.
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Call this after setAdapter and again after each data change. The height stays fixed
		// until then.
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
			// n rows have n-1 dividers. For example, three rows of 40px with 1px dividers give
			// 122px.
			if (i > 0) {
				height += listView.getDividerHeight();
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height;
		listView.setLayoutParams(params);
	}
}
