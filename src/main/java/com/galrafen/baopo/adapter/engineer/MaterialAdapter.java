/*
 * Lists blasting materials, one row per Material showing its name and id, and recycles rows
 * through a Holder stored as the view's tag.
 */
package com.galrafen.baopo.adapter.engineer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.Material;

import java.util.ArrayList;

public class MaterialAdapter extends BaseAdapter {

    private ArrayList<Material> list = null;
    private Context mContext;

    public MaterialAdapter(Context mContext, ArrayList<Material> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null, since getCount reads it directly.
        return list.size();
    }


    /**
     * Returns null for every position, so code that asks the adapter for an item gets null and
     * must read the list it supplied.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Material materialItem = list.get(position);
        Holder holder = null;

        // A row is inflated and tagged with its Holder only when there is nothing to recycle.
        // Otherwise the tag is reused, and both texts are rewritten below so no stale values
        // remain.
        if (convertView == null) {

            convertView = View.inflate(mContext, R.layout.engineer_add_task_material_item, null);
            holder = new Holder();

            holder.materialName = (TextView) convertView.findViewById(R.id.tv_material_item_name);
            holder.materialId = (TextView) convertView.findViewById(R.id.tv_material_item__id);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.materialName.setText(materialItem.getBlasting_material_name());
        holder.materialId.setText(materialItem.getBlasting_material_id());


        return convertView;
    }

    class Holder {
        TextView materialName;
        TextView materialId;
    }
}
