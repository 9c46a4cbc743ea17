/*
 * Fills a grid with the names of RecordPersonnel entries using a layout chosen by the caller, and
 * reports taps on a name's TextView to the listener set through setOnItemClickListener. Each
 * getView call inflates a fresh view, so no rows are recycled. The callback receives the tapped
 * TextView, the grid and the item position.
 */
package com.galrafen.baopo.adapter.engineer;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.RecordPersonnel;

import java.util.ArrayList;
import java.util.List;

public class SelectGridViewAdapter extends BaseAdapter {

    /**
     * Points only at the TextView of the most recently bound row, since every getView call
     * overwrites it.
     */
    private TextView textView;
    LayoutInflater layoutInflater;
    private List<RecordPersonnel> list = new ArrayList<>();
    private Context context;
    /**
     * The chosen layout must contain a TextView with id item_gridView_select, which getView looks
     * up in each inflated row.
     */
    @LayoutRes int layoutResID;

    public SelectGridViewAdapter(Context context,List<RecordPersonnel> list, @LayoutRes int layoutResID) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
        this.layoutResID = layoutResID;
    }

    /**
     * Must be called before any name is tapped, because onClick calls the listener without a null
     * check and a missing listener throws NullPointerException.
     */
    public void setOnItemClickListener(SelectGridViewAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
         void onItemClick(TextView textView, ViewGroup parent, int position);
    }

    private SelectGridViewAdapter.OnItemClickListener onItemClickListener;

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
        // The id is simply the position, so it changes whenever items shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // convertView is ignored and a new row is inflated without a parent, so each call
        // allocates a view.
        convertView = layoutInflater.inflate(layoutResID,null);
        textView = (TextView) convertView.findViewById(R.id.item_gridView_select);
        if(list!=null) textView.setText(list.get(position).getName());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pass the clicked item's view, not the last one bound
                onItemClickListener.onItemClick((TextView) v,parent,position);
            }
        });
        return convertView;
    }
}
