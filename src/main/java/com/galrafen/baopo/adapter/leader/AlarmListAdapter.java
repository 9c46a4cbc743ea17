/*
 * Fills a list with one row per Alarm from the caller's list, showing an alarm-type label, a short
 * date, the project name, four staff names and, in one mode, the handling message. Each row view
 * is inflated once and then reused, with its child views cached in a Holder kept as the view's
 * tag. The alarmType given to the constructor is fixed for the adapter's life and decides whether
 * the handling-message section is filled. Tapping a row opens HandleAlarm with that row's Alarm as
 * a serializable extra.
 */
package com.galrafen.baopo.adapter.leader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrafen.baopo.activity.leader.HandleAlarm;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.Alarm;
import com.galrafen.baopo.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class AlarmListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Only the reference is stored, so the caller's later changes to the same list show up the
	 * next time the view asks for its count and rows.
	 */
	private ArrayList<Alarm> list = null;
	/**
	 * Screen mode, not an alarm code: 2 turns on the handling-message section in getView, and any
	 * other value leaves that section as the layout defines it.
	 */
	private int alarmType;

	public AlarmListAdapter(Context mContext, ArrayList<Alarm> list, int alarmType) {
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
		// Inflate and look up the child views only when no recycled view is offered; a reused view
		// brings its Holder back through getTag, which saves the findViewById calls.
		if (convertView == null) {

			convertView = View.inflate(mContext, R.layout.leader_alarm_list_item, null);
			holder = new Holder();
			holder.alarmType = (TextView) convertView.findViewById(R.id.alarmType);
			holder.projectDate = (TextView) convertView.findViewById(R.id.projectDate);
			holder.projectName = (TextView) convertView.findViewById(R.id.projectName);
			holder.engineer = (TextView) convertView.findViewById(R.id.engineer);
			holder.warehouseManager = (TextView) convertView.findViewById(R.id.warehouseManager);
			holder.blastOperator = (TextView) convertView.findViewById(R.id.blastOperator);
			holder.safetyOfficer = (TextView) convertView.findViewById(R.id.safetyOfficer);
			holder.handleMessageLinear = (LinearLayout) convertView.findViewById(R.id.handle_message_linear);
			holder.handleMessage = (TextView) convertView.findViewById(R.id.handle_message);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Alarm types "2" and "4" show the same label; other codes show none.
		if ("2".equals(alarmItem.getAlarm_type())) {
			holder.alarmType.setText("超库存");
		} else if ("4".equals(alarmItem.getAlarm_type())) {
			holder.alarmType.setText("超库存");
		} else if ("10".equals(alarmItem.getAlarm_type())) {
			holder.alarmType.setText("超时退库");
		} else if ("11".equals(alarmItem.getAlarm_type())) {
			holder.alarmType.setText("地址异常");
		} else {
			holder.alarmType.setText("");
		}

		// Fall back to the creation time when the start time is missing or malformed
		try {
			// The start time is read as epoch milliseconds in a string. A null or non-numeric
			// value makes parseLong throw NumberFormatException, which the catch turns into the
			// creation-time fallback.
			holder.projectDate.setText(DateUtils.toShortDateString(new Date(Long.parseLong(alarmItem.getGmt_start()))));
		} catch (Exception e) {
			holder.projectDate.setText(DateUtils.toShortDateString(new Date(Long.parseLong(alarmItem.gmt_create))));
		}

		holder.projectName.setText(alarmItem.getProject_name());
		holder.engineer.setText(alarmItem.getUser_name());
		holder.warehouseManager.setText(alarmItem.getStorehouseManagerName());
		holder.blastOperator.setText(alarmItem.getBasblastingMemberName());
		holder.safetyOfficer.setText(alarmItem.getSecurityOfficerName());

		// The mode check is the same for every row of one adapter, so recycled rows all share the
		// same visibility.
		if (alarmType == 2) {
			holder.handleMessageLinear.setVisibility(View.VISIBLE);
			holder.handleMessage.setText(alarmItem.getHandle_message());
		}

		// A new listener is set on each bind and captures this position's final alarmItem, so a
		// recycled view opens the alarm it shows now and not the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, HandleAlarm.class);
				Bundle bundle = new Bundle();
				// The extra key "alarmItem" is what ties this row to the screen being started.
				bundle.putSerializable("alarmItem", alarmItem);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Per-row cache of child views, stored in the row view's tag.
	 */
	class Holder {
		TextView alarmType, projectDate, projectName, engineer, warehouseManager, blastOperator, safetyOfficer, handleMessage;
		LinearLayout handleMessageLinear;
	}
}
