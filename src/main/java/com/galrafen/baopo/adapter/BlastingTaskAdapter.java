/*
 * Binds each BlastingTask to a recycled row showing the project, start time, planned amounts,
 * storehouse, assigned people and a state label. Each bind also sets a click listener that opens a
 * screen chosen by the refunding flag and the user type, passing the task as "taskItem". Holder
 * caches a row's TextViews so recycled rows skip findViewById. The task list is held by reference,
 * so callers change it in place and then call notifyDataSetChanged.
 */
package com.galrafen.baopo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrafen.baopo.activity.blastoperator.FillingConfirm;
import com.galrafen.baopo.activity.safetyofficer.BlastingConfirm;
import com.galrafen.baopo.activity.supervision.CompleteBlasting;
import com.galrafen.baopo.activity.warehousemanager.RefundingConfirm;
import com.galrafen.baopo.activity.warehousemanager.ReleaseConfirm;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.BlastingTask;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 爆破任务列表。点击一行按用户类型打开对应的确认页面，任务以"taskItem"传入。
 */
public class BlastingTaskAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list is kept, not copied; getCount and getItem always read it live.
	 */
	private ArrayList<BlastingTask> taskList;
	private User user;
	/**
	 * Fixed at construction; when true it overrides the user-type choice for every row.
	 */
	private boolean refunding;

	/**
	 * Used by lists that do not refund: refunding is false.
	 */
	public BlastingTaskAdapter(Context context, ArrayList<BlastingTask> taskList, User user) {
		this(context, taskList, user, false);
	}

	/**
	 * refunding 为 true 时（退库列表）点击打开退库确认。
	 */
	public BlastingTaskAdapter(Context context, ArrayList<BlastingTask> taskList, User user, boolean refunding) {
		this.mContext = context;
		this.taskList = taskList;
		this.user = user;
		this.refunding = refunding;
	}

	@Override
	public int getCount() {
		return taskList.size();
	}

	@Override
	public Object getItem(int position) {
		return taskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BlastingTask taskItem = taskList.get(position);
		Holder holder;
		// A new row is inflated only when there is no view to recycle; otherwise the cached Holder
		// is read from the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.blasting_task_list_item, null);
			holder = new Holder();
			holder.taskName = (TextView) convertView.findViewById(R.id.taskName);
			holder.gmtStart = (TextView) convertView.findViewById(R.id.gmt_start);
			holder.design = (TextView) convertView.findViewById(R.id.design);
			holder.storehouseName = (TextView) convertView.findViewById(R.id.storehouse_name);
			holder.blastingMemberName = (TextView) convertView.findViewById(R.id.basblastingMemberName);
			holder.otherBlastingMemberName = (TextView) convertView.findViewById(R.id.otherbasblastingMemberName);
			holder.storehouseManagerName = (TextView) convertView.findViewById(R.id.storehouseManagerName);
			holder.securityOfficerName = (TextView) convertView.findViewById(R.id.securityOfficerName);
			holder.taskState = (TextView) convertView.findViewById(R.id.blasting_task_state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.taskName.setText(taskItem.getProject_name());
		// gmt_start 为毫秒数字符串
		holder.gmtStart.setText("开始时间：" + DateUtils.toLongDateString(new Date(Long.parseLong(taskItem.getGmt_start()))));
		// Values are joined with string concatenation, so a missing amount shows as the text
		// "null".
		holder.design.setText("设计：孔数" + taskItem.getHole_amount() + "，炸药" + taskItem.getDyanmiteAmount() + "公斤，雷管"
				+ taskItem.getDetonatorAmount() + "发");
		holder.storehouseName.setText("仓库：" + taskItem.getStorehouse_name());
		holder.blastingMemberName.setText("爆破员：" + taskItem.getBlastingMemberName());
		holder.otherBlastingMemberName.setText("其他爆破员：" + taskItem.getOtherblastingMemberName());
		holder.storehouseManagerName.setText("库管员：" + taskItem.getStorehouseManagerName());
		holder.securityOfficerName.setText("安全员：" + taskItem.getSecurityOfficerName());

		// Codes "1" to "8" map to labels; any other value, null included, leaves the label empty,
		// because "x".equals(state) is null-safe.
		String state = taskItem.getBlasting_task_state();
		String stateName = "";
		if ("1".equals(state)) {
			stateName = "未开始";
		} else if ("2".equals(state)) {
			stateName = "已领用";
		} else if ("3".equals(state)) {
			stateName = "已装填";
		} else if ("4".equals(state)) {
			stateName = "已起爆";
		} else if ("5".equals(state)) {
			stateName = "已完成";
		} else if ("6".equals(state)) {
			stateName = "已取消";
		} else if ("7".equals(state)) {
			stateName = "待审核";
		} else if ("8".equals(state)) {
			stateName = "审核不通过";
		}
		holder.taskState.setText("任务状态：" + stateName);

		// The listener is replaced on every bind, so a recycled row always opens the task now at
		// this position, which taskItem captures.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userType = user.getUserType();
				Bundle bundle = new Bundle();
				Intent intent = null;
				// Refund mode is checked first: user type "5" gets type "库管员" and every other user
				// type gets "爆破员".
				if (refunding) {
					intent = new Intent(mContext, RefundingConfirm.class);
					bundle.putString("type", "5".equals(userType) ? "库管员" : "爆破员");
				} else if ("3".equals(userType)) {
					intent = new Intent(mContext, FillingConfirm.class);
				} else if ("5".equals(userType)) {
					intent = new Intent(mContext, ReleaseConfirm.class);
				} else if ("4".equals(userType)) {
					intent = new Intent(mContext, BlastingConfirm.class);
				} else if ("6".equals(userType)) {
					intent = new Intent(mContext, CompleteBlasting.class);
				}
				if (intent != null) {
					// The task goes in as a Serializable, which the opened screens read back with
					// getExtras().get("taskItem") and a cast.
					bundle.putSerializable("taskItem", taskItem);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's views; it is kept in the row's tag for reuse.
	 */
	class Holder {
		TextView taskName, gmtStart, design, storehouseName, blastingMemberName, otherBlastingMemberName,
				storehouseManagerName, securityOfficerName, taskState;
	}
}
