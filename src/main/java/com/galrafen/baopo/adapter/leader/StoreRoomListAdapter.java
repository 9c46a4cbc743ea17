/*
 * Fills a list with storerooms, showing the name, explosive and detonator capacity and stock with
 * unit suffixes, a storehouse-type label and the end time. Row views are inflated once and reused
 * through a Holder kept as the view's tag. Tapping a row writes the room's id into the static
 * BaoPoApplication.storehouse_id and then opens StoreRoomDetails with the StoreRoom as a
 * serializable extra under "storeRoomItem". Through that static field this adapter shares state
 * across the app.
 */
package com.galrafen.baopo.adapter.leader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrafen.baopo.BaoPoApplication;
import com.galrafen.baopo.activity.leader.StoreRoomDetails;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.StoreRoom;
import com.galrafen.baopo.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class StoreRoomListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference; getCount and getView always read the current contents.
	 */
	private ArrayList<StoreRoom> list = null;

	public StoreRoomListAdapter(Context mContext, ArrayList<StoreRoom> list) {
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
		// Kept final for the click listener; the binding below calls list.get(position) again,
		// which returns this same object.
		final StoreRoom roomItem = list.get(position);
		Holder holder;
		// A new row is inflated and its child views are cached in the Holder; a recycled row
		// reuses them through getTag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.leader_store_room_list_item, null);
			holder.storeName = (TextView) convertView
					.findViewById(R.id.warehousemanager_storename);
			holder.explosiveCapacity = (TextView) convertView
					.findViewById(R.id.warehousemanager_explosive_capacity_content);
			holder.detonatorCapacity = (TextView) convertView
					.findViewById(R.id.warehousemanager_detonator_capacity_content);
			holder.dyanmiteAmount = (TextView) convertView
					.findViewById(R.id.warehousemanager_dyanmite_amount_content);
			holder.detonatorAmount = (TextView) convertView
					.findViewById(R.id.warehousemanager_detonator_amount_content);
			holder.storeHouseType = (TextView) convertView
					.findViewById(R.id.warehousemanager_store_house_type_content);
			holder.endTime = (TextView) convertView.findViewById(R.id.warehousemanager_end_time_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.storeName.setText(list.get(position).getStorehouse_name());
		holder.explosiveCapacity.setText(list.get(position).getExplosive_capacity() + "公斤");
		holder.detonatorCapacity.setText(list.get(position).getDetonator_capacity() + "发");
		holder.dyanmiteAmount.setText(list.get(position).getDyanmiteAmount() + "公斤");
		holder.detonatorAmount.setText(list.get(position).getDetonatorAmount() + "发");

		// Only codes "1", "2" and "3" have labels. Any other code, or null, leaves the TextView's
		// current text unchanged.
		if ("1".equals(list.get(position).getStorehouse_type())) {
			holder.storeHouseType.setText("自有库房");
		} else if ("2".equals(list.get(position).getStorehouse_type())) {
			holder.storeHouseType.setText("租赁库房");
		} else if ("3".equals(list.get(position).getStorehouse_type())) {
			holder.storeHouseType.setText("临时库房");
		}

		// The end time must be a numeric string of epoch milliseconds. There is no catch here, so
		// a null or non-numeric value throws NumberFormatException out of getView.
		holder.endTime.setText(DateUtils.toLongDateString((new Date(Long.parseLong(list.get(position).getEnd_time())))));

		// Each bind replaces the listener, so a recycled view acts on the room it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, StoreRoomDetails.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("storeRoomItem", roomItem);
				intent.putExtras(bundle);
				// Set before startActivity, so the static id already holds this room's id when the
				// next screen is created.
				BaoPoApplication.storehouse_id = roomItem.getStorehouse_id();
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Per-row cache of child views, stored in the row view's tag.
	 */
	class Holder {
		TextView storeName, explosiveCapacity, detonatorCapacity, dyanmiteAmount, detonatorAmount, storeHouseType,
				endTime;
	}

}
