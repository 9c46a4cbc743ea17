/*
 * Fills a list with blasting tasks, showing the start date, dynamite amount in kilograms,
 * detonator count, a state label and the number of alarms. Row views are inflated once and reused
 * through a Holder kept as the view's tag. Tapping a row opens TaskDetails with that row's
 * LeaderTask as a serializable extra under "taskItem".
 */
package com.galrafen.baopo.adapter.leader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrafen.baopo.activity.leader.TaskDetails;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.LeaderTask;
import com.galrafen.baopo.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class TaskListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference; the row count and contents come from this list each time they are asked
	 * for.
	 */
	private ArrayList<LeaderTask> list = null;

	public TaskListAdapter(Context mContext, ArrayList<LeaderTask> list) {
		this.mContext = mContext;
		this.list = list;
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

		final LeaderTask taskItem = list.get(position);
		Holder holder;
		// Inflation and findViewById happen only for new rows; a recycled row gets its Holder back
		// from the tag.
		if (null == convertView) {

			convertView = View.inflate(mContext, R.layout.leader_task_list_item, null);
			holder = new Holder();
			holder.taskTime = (TextView) convertView.findViewById(R.id.taskTime);
			// The holder's dynamite field is bound to the layout's explosiveAmount view.
			holder.dyanmiteAmount = (TextView) convertView.findViewById(R.id.explosiveAmount);
			holder.detonatorAmount = (TextView) convertView.findViewById(R.id.detonatorAmount);
			holder.taskState = (TextView) convertView.findViewById(R.id.taskState);
			holder.alertInfo = (TextView) convertView.findViewById(R.id.alertInfo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The start time must be a numeric string of epoch milliseconds. There is no catch, so a
		// null or non-numeric value throws NumberFormatException out of getView.
		holder.taskTime.setText(DateUtils.toShortDateString((new Date(Long.parseLong(taskItem.getGmt_start())))));

		holder.dyanmiteAmount.setText(taskItem.getDynamiteAmount() + "公斤");
		holder.detonatorAmount.setText(taskItem.getDetonatorAmount() + "发");

		// State codes "1" to "8" each map to one fixed label. Any other code leaves the TextView
		// showing its previous text.
		if ("1".equals(taskItem.getBlasting_task_state())) {
			holder.taskState.setText("未开始");
		} else if ("2".equals(taskItem.getBlasting_task_state())) {
			holder.taskState.setText("已领用");
		} else if ("3".equals(taskItem.getBlasting_task_state())) {
			holder.taskState.setText("已装填");
		} else if ("4".equals(taskItem.getBlasting_task_state())) {
			holder.taskState.setText("已起爆");
		} else if ("5".equals(taskItem.getBlasting_task_state())) {
			holder.taskState.setText("已完成");
		} else if ("6".equals(taskItem.getBlasting_task_state())) {
			holder.taskState.setText("已取消");
		} else if ("7".equals(taskItem.getBlasting_task_state())) {
			holder.taskState.setText("待审核");
		} else if ("8".equals(taskItem.getBlasting_task_state())) {
			holder.taskState.setText("审核不通过");
		}
		// The alarm count is followed by a count suffix, so a count of 3 shows as "3" plus that
		// suffix.
		holder.alertInfo.setText(taskItem.getAlarmCount() + "条");

		// The listener captures this bind's taskItem, so a recycled row opens the task it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, TaskDetails.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("taskItem", taskItem);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class Holder {
		TextView taskTime, dyanmiteAmount, detonatorAmount, taskState, alertInfo;
	}

}
