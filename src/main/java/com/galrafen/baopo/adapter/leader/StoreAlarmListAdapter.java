/*
 * Fills a list with storehouse alarm rows: the storehouse name, the creation date in Chinese short
 * form, explosive capacity and stock with a kilogram suffix, detonator capacity and stock with a
 * count suffix, and the handling message. Row views are inflated once and reused through a Holder
 * kept as the view's tag. Tapping a row opens StorehouseAlarmInfo with that row's Alarm as a
 * serializable extra under "alarmItem".
 */
package com.galrafen.baopo.adapter.leader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrafen.baopo.activity.leader.StorehouseAlarmInfo;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.Alarm;
import com.galrafen.baopo.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class StoreAlarmListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference; the row count and contents always come from this list as it stands at
	 * call time.
	 */
	private ArrayList<Alarm> list = null;
	@SuppressWarnings("unused")
	private int alarmType;

	public StoreAlarmListAdapter(Context mContext, ArrayList<Alarm> list, int alarmType) {
		this.mContext = mContext;
		this.list = list;
		this.alarmType = alarmType;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Alarm alarmItem = list.get(position);
		Holder holder;
		// Inflate and look up the child views only for a new row; a reused view brings its cached
		// Holder back through getTag.
		if (convertView == null) {

			convertView = View.inflate(mContext, R.layout.leader_store_alarm_list_item, null);
			holder = new Holder();
			holder.detonator_capacity = (TextView) convertView.findViewById(R.id.detonator_capacity);
			holder.detonatorAmount = (TextView) convertView.findViewById(R.id.detonatorAmount);
			holder.dyanmiteAmount = (TextView) convertView.findViewById(R.id.dyanmiteAmount);
			holder.explosive_capacity = (TextView) convertView.findViewById(R.id.explosive_capacity);
			holder.gmt_create = (TextView) convertView.findViewById(R.id.gmt_create);
			holder.handle_message = (TextView) convertView.findViewById(R.id.handle_message);
			holder.storehouse_name = (TextView) convertView.findViewById(R.id.storehouse_name);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// A missing or malformed creation time leaves the date field as it is
		try {
			// The creation time is parsed as epoch milliseconds. Because the catch does nothing, a
			// recycled row keeps the date text it showed for its earlier alarm.
			holder.gmt_create.setText(DateUtils.toChineseShortDateString(new Date(Long.parseLong(alarmItem.gmt_create))));
		} catch (Exception e) {

		}

		holder.storehouse_name.setText(alarmItem.storehouse_name);
		// String concatenation prints a null field as "null" followed by the unit, and a number is
		// shown as it is, for example 500 becomes "500" plus the kilogram suffix.
		holder.explosive_capacity.setText(alarmItem.explosive_capacity + "公斤");
		holder.dyanmiteAmount.setText(alarmItem.dyanmiteAmount + "公斤");
		holder.detonator_capacity.setText(alarmItem.detonator_capacity + "发");
		holder.detonatorAmount.setText(alarmItem.detonatorAmount + "发");
		holder.handle_message.setText(alarmItem.handle_message);

		// The listener captures this bind's alarmItem, so each tap opens the alarm currently shown
		// in the row.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, StorehouseAlarmInfo.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("alarmItem", alarmItem);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class Holder {
		TextView detonator_capacity, detonatorAmount, dyanmiteAmount, explosive_capacity, gmt_create, handle_message, storehouse_name;
	}
}
