/*
 * Lists storerooms, one row per StoreRoom showing its name and id, and recycles rows through a
 * Holder stored as the view's tag.
 */
package com.galrafen.baopo.adapter.engineer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.StoreRoom;

import java.util.ArrayList;

public class WarehouseAdapter extends BaseAdapter {

    private ArrayList<StoreRoom> list = null;
    private Context mContext;

    public WarehouseAdapter(Context mContext, ArrayList<StoreRoom> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null, since getCount reads it directly.
        return list.size();
    }


    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers must look rows up in the list they supplied.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreRoom storeItem = list.get(position);
        Holder holder = null;

        // A row is inflated and tagged with its Holder only when convertView is null. Otherwise
        // the tag is reused, and both texts are rewritten below.
        if (convertView == null) {

            convertView = View.inflate(mContext, R.layout.engineer_add_blasting_warehouse_item, null);
            holder = new Holder();

            holder.storeName = (TextView) convertView.findViewById(R.id.tv_store_item_name);
            holder.storeId = (TextView) convertView.findViewById(R.id.tv_store_item__id);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.storeName.setText(storeItem.getStorehouse_name());
        holder.storeId.setText(storeItem.getStorehouse_id());


        return convertView;
    }

    class Holder {
        TextView storeName;
        TextView storeId;
    }


}
