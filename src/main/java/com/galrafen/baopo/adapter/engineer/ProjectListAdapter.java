/*
 * Shows projects as rows of name, progress, client, contract number, end date, storehouse, task
 * count and whether a blasting task exists, and routes taps by the user type given to the
 * constructor. For user type "2", each row also shows an alarm count that opens AlarmList for that
 * project, and the row itself opens ProjectDetails. For type "1", the row opens AddBlastingTask.
 * Other types get no navigation. Rows are recycled through a Holder tag, and the fields are
 * rebound on each call.
 */
package com.galrafen.baopo.adapter.engineer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrafen.baopo.activity.engineer.AddBlastingTask;
import com.galrafen.baopo.activity.leader.AlarmList;
import com.galrafen.baopo.activity.leader.ProjectDetails;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.EngineerProject;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class ProjectListAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<EngineerProject> list = null;
    private User user;

    public ProjectListAdapter(Context mContext, ArrayList<EngineerProject> list,User user) {
        this.mContext = mContext;
        this.list = list;
        this.user = user;
    }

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
        // The row id is the project id narrowed by intValue and widened back to long; a null
        // project id throws NullPointerException.
        return list.get(position).getProjectId().intValue();
    }

    /**
     * A fresh row is inflated and tagged only when convertView is null; otherwise the Holder is
     * read back from the recycled view's tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EngineerProject projectItem = list.get(position);
        Holder holder = null;

        if (convertView == null) {

            convertView = View.inflate(mContext, R.layout.engineer_task_list_item, null);
            holder = new Holder();

            holder.projectName = (TextView) convertView.findViewById(R.id.engineer_task_list_item_title);
            holder.schedule = (TextView) convertView.findViewById(R.id.engineer_task_list_item_complish_percent_content);
            holder.entrustCompany = (TextView) convertView.findViewById(R.id.engineer_task_list_item_entrust_company_content);
            holder.contractNO = (TextView) convertView.findViewById(R.id.engineer_task_list_item_contract_number_content);
            holder.endTime = (TextView) convertView.findViewById(R.id.engineer_task_list_item_finish_date_content);
            holder.storehouseName = (TextView) convertView.findViewById(R.id.engineer_task_list_item_store_house_content);
            holder.blastingTaskCount = (TextView) convertView.findViewById(R.id.engineer_task_list_item_finish_count_content);
            holder.isHaveblastingTask = (TextView) convertView.findViewById(R.id.engineer_task_list_item_is_having_blast_task_content);
            holder.alert = (TextView) convertView.findViewById(R.id.engineer_task_list_item_alert);


            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.projectName.setText(projectItem.getProjectName());
        holder.schedule.setText(projectItem.getSchedule());//爆破进度
        holder.entrustCompany.setText(projectItem.getEntrustCompany());
        holder.contractNO.setText(projectItem.getContractNO());
        // endTime is parsed as epoch milliseconds with no empty check, so a null, empty or
        // non-numeric value throws NumberFormatException.
        holder.endTime.setText(DateUtils.toShortDateString(new Date(Long.parseLong(projectItem.getEndTime()))));
        holder.storehouseName.setText(projectItem.getStorehouseName());
        // For example, a count of 3 shows as "3次".
        holder.blastingTaskCount.setText(projectItem.getBlastingTaskCount()+"次");
        // Only the exact string "0" shows 无. Null or any other value shows 有.
        if("0".equals(projectItem.getIsHaveblastingTask())){
            holder.isHaveblastingTask.setText("无");
        }else {
            holder.isHaveblastingTask.setText("有");
        }
        // The user is fixed for the whole adapter, so every row takes the same branch. For type
        // "2" the text splits over two lines; for example, a count of 5 gives "5次" above "预警". For
        // other types the alert keeps its layout visibility and gets no listener.
        if("2".equals(user.getUserType())){
            holder.alert.setVisibility(View.VISIBLE);
            holder.alert.setText(projectItem.getAlarmCount()+"次\n预警");
            holder.alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AlarmList.class);
                    Bundle bundle = new Bundle();
                    // AlarmList receives the project id as a string, with blastingTaskId and
                    // overInventory passed as empty strings.
                    bundle.putString("projectId",projectItem.getProjectId().toString());
                    bundle.putString("blastingTaskId","");
                    bundle.putString("overInventory","");
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }

        // The listener is replaced on each bind, so a recycled row opens the project it now shows.
        // The user type is checked at tap time, and the whole project is passed as a Serializable
        // extra, which requires EngineerProject to be Serializable.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("1".equals(user.getUserType())){
                    Intent intent = new Intent(mContext, AddBlastingTask.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("projectItem", projectItem);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }else if("2".equals(user.getUserType())){
                    Intent intent = new Intent(mContext, ProjectDetails.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("projectItem", projectItem);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    class Holder {
        TextView projectName;//项目名称
        TextView schedule;//爆破进度
        TextView entrustCompany;//委托单位
        TextView contractNO;//合同编号
        TextView endTime;//爆破完成日期
        TextView storehouseName;//专用仓库
        TextView blastingTaskCount;//爆破任务数
        TextView isHaveblastingTask;//有无爆破任务
        TextView alert;
    }
}
