/*
 * Binds a list of StoreRoom records to rows of store_room_list_item for a ListView, one row per
 * record, in list order. getView reuses recycled rows through a Holder kept in the view tag. It
 * fills each row with the record's name, capacities, current amounts, storehouse type and end
 * date, and makes a tap open the warehouse manager MainActivity with that record in the extras.
 */
package com.galrafen.baopo.adapter.warehousemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrafen.baopo.activity.warehousemanager.MainActivity;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.StoreRoom;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class StoreRoomAdapter extends BaseAdapter {

	private Context mContext;
	private User user;

	/**
	 * Held by reference, not copied, so getCount and getItem always read the caller's current
	 * list.
	 */
	private ArrayList<StoreRoom> storeRoomList;

	public StoreRoomAdapter(Context context, ArrayList<StoreRoom> storeRoomList, User user) {
		this.mContext = context;
		this.storeRoomList = storeRoomList;
		this.user = user;
	}

	@Override
	public int getCount() {
		return storeRoomList.size();
	}

	@Override
	public Object getItem(int position) {
		return storeRoomList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final StoreRoom storeRoomItem = storeRoomList.get(position);

		Holder holder = null;

		// A null convertView means no recycled row is available. The layout is then inflated, and
		// its seven text views are looked up once and stored in the tag. Recycled rows skip the
		// lookups and only rebind text below.
		if (convertView == null) {

			convertView = View.inflate(mContext, R.layout.store_room_list_item, null);
			holder = new Holder();
			holder.storeName = (TextView) convertView.findViewById(R.id.warehousemanager_storename);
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
		holder.storeName.setText(storeRoomItem.getStorehouse_name());
		// Unit suffixes are appended to the numbers: kilograms for the explosive figures and a
		// count for the detonator figures.
		holder.explosiveCapacity.setText(storeRoomItem.getExplosive_capacity() + "公斤");
		holder.detonatorCapacity.setText(storeRoomItem.getDetonator_capacity() + "发");
		holder.dyanmiteAmount.setText(storeRoomItem.getDyanmiteAmount() + "公斤");
		holder.detonatorAmount.setText(storeRoomItem.getDetonatorAmount() + "发");
		// Type codes "1" and "2" each get their own label. Any other value, including null, falls
		// through to the third label, because equals is called on the literal.
		if ("1".equals(storeRoomItem.getStorehouse_type())) {
			holder.storeHouseType.setText("自有库房");
		} else if ("2".equals(storeRoomItem.getStorehouse_type())) {
			holder.storeHouseType.setText("租赁库房");
		} else {
			holder.storeHouseType.setText("临时库房");
		}
		// end_time must hold epoch milliseconds as a decimal string, since Long.parseLong throws
		// NumberFormatException on anything else, including null.
		holder.endTime.setText(DateUtils.toShortDateString(new Date(Long.parseLong(storeRoomItem.getEnd_time()))));
		
		// The listener is replaced on every bind, so a recycled row opens the record it now shows.
		// StoreRoom must be Serializable to go into the Bundle.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("storeRoomItem", storeRoomItem);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's views so rebinding a recycled row needs no findViewById calls.
	 */
	class Holder {
		TextView storeName;
		TextView explosiveCapacity;
		TextView detonatorCapacity;
		TextView dyanmiteAmount;
		TextView detonatorAmount;
		TextView storeHouseType;
		TextView endTime;
	}
}
