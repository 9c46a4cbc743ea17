/*
 * Shows the blasting tasks of one project as rows of start time, state text and blasting time, and
 * opens EnginnerTaskListDetail for a tapped task. getView recycles rows through a Holder kept as
 * the view's tag, then rebinds every text and the click listener on each call. The project name
 * given to the constructor is passed through to the detail screen together with the task id.
 */
package com.galrafen.baopo.adapter.engineer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrafen.baopo.activity.engineer.EnginnerTaskListDetail;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.TaskListBean;
import com.galrafen.baopo.util.DateUtils;

import java.util.ArrayList;

public class EnginnerTaskListAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<TaskListBean> mTaskList;
    private String mPorjectName;

    public EnginnerTaskListAdapter(Context context,ArrayList<TaskListBean> taskList,String projectName) {
        mContext = context;
        mTaskList = taskList;
        mPorjectName = projectName;
    }

    @Override
    public int getCount() {
        return mTaskList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTaskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * A fresh row is inflated only when convertView is null. Otherwise the Holder comes from the
     * recycled view's tag, which holds only because every inflated row is tagged right after its
     * lookups.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TaskListBean info = mTaskList.get(position);

        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_engineer_tasklist,null);
            holder = new Holder();

            holder.tv_task_time = (TextView) convertView.findViewById(R.id.tv_task_time);
            holder.tv_task_status = (TextView) convertView.findViewById(R.id.tv_task_status);
            holder.tv_blasting_time = (TextView) convertView.findViewById(R.id.tv_task_boom_time);


            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // gmt_start is formatted through DateUtils.ShowDayDate.
        holder.tv_task_time.setText(DateUtils.ShowDayDate(info.gmt_start));
        // Maps states "1" to "8" to their labels. Any other value skips setText, so the row keeps
        // whatever text it last showed: the layout text for a new row, or the previous task's
        // label for a recycled one.
        switch (info.blasting_task_state){
            case "1" :
                holder.tv_task_status.setText("未开始");
                break;
            case "2" :
                holder.tv_task_status.setText("已领用");
                break;
            case "3" :
                holder.tv_task_status.setText("已装填");
                break;
            case "4" :
                holder.tv_task_status.setText("已起爆");
                break;
            case "5" :
                holder.tv_task_status.setText("已完成");
                break;
            case "6" :
                holder.tv_task_status.setText("已取消");
                break;
            case "7" :
                holder.tv_task_status.setText("待审核");
                break;
            case "8" :
                holder.tv_task_status.setText("审核不通过");
                break;
        }
        // A null or empty blasting_time shows 无 instead of calling DateUtils.
        if(!TextUtils.isEmpty(info.blasting_time)) {
            holder.tv_blasting_time.setText(DateUtils.ShowHourDate(info.blasting_time));
        }else{
            holder.tv_blasting_time.setText("无");
        }

        // The listener is replaced on every bind, so a recycled row opens the task it now shows.
        // It looks up the task by position when tapped, so the list must still hold that index at
        // that time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EnginnerTaskListDetail.class);
                intent.putExtra("blastingTaskId",mTaskList.get(position).blasting_task_id);
                intent.putExtra("mPorjectName",mPorjectName);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class Holder {
        TextView tv_task_time;
        TextView tv_task_status;
        TextView tv_blasting_time;
    }
}
