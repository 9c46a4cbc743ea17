/*
 * Binds stock rows to two-column list items. Each row's TextViews are found once, when it is first
 * inflated, and kept in a Holder set as the view's tag, so recycled rows skip the lookups. The
 * caller's list is kept, not copied.
 */
package com.galrafen.baopo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.ExplosiveAndDetonator;

import java.util.List;

/**
 * 库存炸药/雷管行：左边名称，右边数量，type 0 炸药（公斤），1 雷管（发）。
 */
public class ExplosiveAndDetonatorAdapter extends BaseAdapter {

	private Context mContext;
	private List<ExplosiveAndDetonator> list;

	public ExplosiveAndDetonatorAdapter(Context context, List<ExplosiveAndDetonator> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExplosiveAndDetonator item = list.get(position);
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_examine_content, null);
			holder = new Holder();
			holder.left = (TextView) convertView.findViewById(R.id.txt_left);
			holder.right = (TextView) convertView.findViewById(R.id.txt_right);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.left.setText(item.getLeft());
		// The unit depends on type alone, and any type other than 0 gets "发". A row with right
		// "12" and type 1 shows "12发"; with type 0 it shows "12公斤".
		holder.right.setText(item.getRight() + (item.getType() == 0 ? "公斤" : "发"));
		return convertView;
	}

	class Holder {
		TextView left, right;
	}
}
