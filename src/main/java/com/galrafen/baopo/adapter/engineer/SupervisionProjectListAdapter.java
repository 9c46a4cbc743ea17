/*
 * Shows supervision projects as rows of project name, task start date and task state. Tapping a
 * row opens SupervisionProjectDetails with the whole project serialized. Rows are recycled through
 * a Holder stored as the view's tag. Each bind rewrites the name, the date and the click listener;
 * the state text is rewritten only when the state is one of the known codes.
 */
package com.galrafen.baopo.adapter.engineer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrafen.baopo.activity.engineer.SupervisionProjectDetails;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.EngineerSupervisionProject;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 监理端，项目列表
 */
public class SupervisionProjectListAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<EngineerSupervisionProject> list = null;
    private User user;

    public SupervisionProjectListAdapter(Context mContext, ArrayList<EngineerSupervisionProject> list,User user) {
        this.mContext = mContext;
        this.list = list;
        this.user = user;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since getCount reads its size directly.
        return list.size();
    }


    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * A fresh row is inflated and tagged only when convertView is null; otherwise its Holder comes
     * from the recycled view's tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EngineerSupervisionProject projectItem = list.get(position);
        Holder holder = null;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.engineer_supervision_task_list_item, null);
            holder = new Holder();

            holder.projectName = (TextView) convertView.findViewById(R.id.engineer_supervision_task_list_item_project_name);
            holder.taskTime = (TextView) convertView.findViewById(R.id.engineer_supervision_task_list_item_task_time);
            holder.taskState = (TextView) convertView.findViewById(R.id.engineer_supervision_task_list_item_task_state);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.projectName.setText(projectItem.getProject_name());
        // gmt_start is epoch milliseconds as a string and is shown as a short date; an empty or
        // missing one shows 无.
        if (!TextUtils.isEmpty(projectItem.getGmt_start())) {
            holder.taskTime.setText( DateUtils.toShortDateString(new Date(Long.parseLong(projectItem.getGmt_start()))));
        } else {
            holder.taskTime.setText("无");
        }
        // Codes "1" to "8" map to their labels, and the "x".equals form tolerates a null state. A
        // null or unlisted state sets nothing, so a recycled row keeps the label of the project it
        // showed before.
        if("1".equals(projectItem.getBlasting_task_state())){
            holder.taskState.setText("未开始");
        }else if("2".equals(projectItem.getBlasting_task_state())){
            holder.taskState.setText("已领用");
        }else if("3".equals(projectItem.getBlasting_task_state())){
            holder.taskState.setText("已装填");
        }else if("4".equals(projectItem.getBlasting_task_state())){
            holder.taskState.setText("已起爆");
        }else if("5".equals(projectItem.getBlasting_task_state())){
            holder.taskState.setText("已完成");
        }else if("6".equals(projectItem.getBlasting_task_state())){
            holder.taskState.setText("已取消");
        }else if("7".equals(projectItem.getBlasting_task_state())){
            holder.taskState.setText("待审核");
        }else if("8".equals(projectItem.getBlasting_task_state())){
            holder.taskState.setText("审核不通过");
        }


        // The listener is rebound on each call, so a recycled row opens the project it currently
        // shows. putSerializable requires EngineerSupervisionProject to be Serializable.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SupervisionProjectDetails.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("projectItem", projectItem);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class Holder {
        TextView projectName;
        TextView taskTime;
        TextView taskState;
    }
}
