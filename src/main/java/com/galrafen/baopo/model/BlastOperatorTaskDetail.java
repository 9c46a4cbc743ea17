/*
 * Serializable detail of one blasting task as seen by a blast operator: task id and state, project
 * name and address, storehouse, start time, hole count, two staff names and two material lists. An
 * int flag marks whether this operator is in charge. Both lists start empty, so their getters
 * return a usable list unless a setter has stored null. The getters hand back the stored lists
 * themselves, so edits made through them change this object.
 */
package com.galrafen.baopo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 爆破员爆破工程项目“详情” Bean
 */
public class BlastOperatorTaskDetail implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it breaks reading back objects
	 * serialized under the old value.
	 */
	private static final long serialVersionUID = 6148703434779624836L;

	// 是否是负责人,1是,0否
	private int isprincipal;
	private String blasting_task_id; // 爆破任务编号
	private String blasting_task_state; // 状态

	private String project_name;
	private String project_add;
	private String storehouse_name; // 仓库名称

	private String gmt_start; // 开始时间
	private String hole_amount; // 孔数

	private String securityOfficerName;
	private String storehouseManagerName;

	/**
	 * Starts as an empty list so a new detail can be iterated or added to without a null check.
	 */
	private ArrayList<BlastOperatorMaterial> taskPlan = new ArrayList<BlastOperatorMaterial>(); // 当前任务规划量
	private ArrayList<BlastOperatorMaterial> deliverList = new ArrayList<BlastOperatorMaterial>(); // 当前任务领取量


    public int getIsprincipal() {
        return isprincipal;
    }

    public void setIsprincipal(int isprincipal) {
        this.isprincipal = isprincipal;
    }

    public String getBlasting_task_id() {
        return blasting_task_id;
    }

    public void setBlasting_task_id(String blasting_task_id) {
        this.blasting_task_id = blasting_task_id;
    }

    public String getBlasting_task_state() {
        return blasting_task_state;
    }

    public void setBlasting_task_state(String blasting_task_state) {
        this.blasting_task_state = blasting_task_state;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getProject_add() {
        return project_add;
    }

    public void setProject_add(String project_add) {
        this.project_add = project_add;
    }

    public String getStorehouse_name() {
        return storehouse_name;
    }

    public void setStorehouse_name(String storehouse_name) {
        this.storehouse_name = storehouse_name;
    }

    public String getGmt_start() {
        return gmt_start;
    }

    public void setGmt_start(String gmt_start) {
        this.gmt_start = gmt_start;
    }

    public String getHole_amount() {
        return hole_amount;
    }

    public void setHole_amount(String hole_amount) {
        this.hole_amount = hole_amount;
    }

    public String getSecurityOfficerName() {
        return securityOfficerName;
    }

    public void setSecurityOfficerName(String securityOfficerName) {
        this.securityOfficerName = securityOfficerName;
    }

    public String getStorehouseManagerName() {
        return storehouseManagerName;
    }

    public void setStorehouseManagerName(String storehouseManagerName) {
        this.storehouseManagerName = storehouseManagerName;
    }

    /**
     * Returns the stored list, not a copy, so changes made by the caller show up here and in
     * toString.
     */
    public ArrayList<BlastOperatorMaterial> getTaskPlan() {
        return taskPlan;
    }

    /**
     * Stores the caller's list by reference; passing null makes getTaskPlan return null instead of
     * an empty list.
     */
    public void setTaskPlan(ArrayList<BlastOperatorMaterial> taskPlan) {
        this.taskPlan = taskPlan;
    }

    public ArrayList<BlastOperatorMaterial> getDeliverList() {
        return deliverList;
    }

    /**
     * Same reference rule as setTaskPlan: the caller's list becomes the stored one.
     */
    public void setDeliverList(ArrayList<BlastOperatorMaterial> deliverList) {
        this.deliverList = deliverList;
    }

    /**
     * Prints both lists through each BlastOperatorMaterial's toString, but leaves out isprincipal.
     */
    @Override
	public String toString() {
		return "BlastOperatorTaskDetail{" +
				"blasting_task_id='" + blasting_task_id + '\'' +
				", blasting_task_state='" + blasting_task_state + '\'' +
				", project_name='" + project_name + '\'' +
				", project_add='" + project_add + '\'' +
				", storehouse_name='" + storehouse_name + '\'' +
				", gmt_start='" + gmt_start + '\'' +
				", hole_amount='" + hole_amount + '\'' +
				", securityOfficerName='" + securityOfficerName + '\'' +
				", storehouseManagerName='" + storehouseManagerName + '\'' +
				", taskPlan=" + taskPlan +
				", deliverList=" + deliverList +
				'}';
	}
}
