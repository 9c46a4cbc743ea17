/*
 * Turns RecordPersonnel entries into rows of name and user_id. A row is inflated only when there
 * is no view to recycle; otherwise its Holder is read back from the recycled view's tag. getCount
 * reads the caller's list each time, so added or removed entries count from the next layout pass.
 */
package com.galrafen.baopo.adapter.engineer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.RecordPersonnel;

import java.util.ArrayList;

/**
 * Shows person name and id rows. The caller's list is kept, not copied, so changes to it show after
 * notifyDataSetChanged.
 */
public class PersonAdapter extends BaseAdapter {

    private ArrayList<RecordPersonnel> list = null;
    private Context mContext;

    public PersonAdapter(Context mContext, ArrayList<RecordPersonnel> list) {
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
        RecordPersonnel person = list.get(position);
        Holder holder = null;

        if (convertView == null) {

            convertView = View.inflate(mContext, R.layout.engineer_add_task_person_item, null);
            holder = new Holder();

            holder.personName = (TextView) convertView.findViewById(R.id.tv_person_item_name);
            holder.personId = (TextView) convertView.findViewById(R.id.tv_person_item__id);

            // Storing the Holder as the tag lets the else branch get a recycled row's two
            // TextViews without looking them up again.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.personName.setText(person.getName());
        // user_id is a String, so the CharSequence overload of setText shows it as text rather
        // than treating it as a resource id.
        holder.personId.setText(person.getUser_id());

        return convertView;
    }

    class Holder {
        TextView personName;
        TextView personId;
    }

}
