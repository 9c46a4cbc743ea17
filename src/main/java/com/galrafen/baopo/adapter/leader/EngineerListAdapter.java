/*
 * Shows LeaderPerson rows with name, a level text and phone, recycling row views through a Holder
 * kept as the view tag. The level column comes from getLevel, called for every row bound.
 * Subclasses override getLevel to put another field in that column of the same layout.
 */
package com.galrafen.baopo.adapter.leader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.LeaderPerson;

import java.util.ArrayList;

/**
 * 领导查看的工程师列表：姓名、等级、电话。
 */
public class EngineerListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<LeaderPerson> list = null;

	public EngineerListAdapter(ArrayList<LeaderPerson> list, Context mContext) {
		this.mContext = mContext;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeaderPerson person = list.get(position);
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.leader_engineer_list_item, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.level = (TextView) convertView.findViewById(R.id.level);
			holder.phoneNum = (TextView) convertView.findViewById(R.id.phoneNum);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.name.setText(person.getUser_name());
		// Going through the overridable getLevel lets this list and WarehouseManagerListAdapter
		// share one getView.
		holder.level.setText(getLevel(person));
		holder.phoneNum.setText(person.getPhone());
		return convertView;
	}

	/**
	 * 工程师显示等级，与资源详情的标签一致。
	 */
	protected String getLevel(LeaderPerson person) {
		// The codes "4" down to "1" are compared as strings. A null, empty or any other code, such
		// as "5", falls through to an empty level text, and putting the literal first means a null
		// skillLevel does not throw.
		if ("4".equals(person.getSkillLevel())) {
			return "高级/A";
		} else if ("3".equals(person.getSkillLevel())) {
			return "高级/B";
		} else if ("2".equals(person.getSkillLevel())) {
			return "中级/C";
		} else if ("1".equals(person.getSkillLevel())) {
			return "初级/D";
		}
		return "";
	}

	class Holder {
		TextView name, level, phoneNum;
	}
}
