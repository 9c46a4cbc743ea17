/*
 * Serializable summary of one blasting task: its id, project and storehouse names, start time,
 * hole count, explosive and detonator amounts, four staff name fields, and two separate state
 * strings. Every field is a String, counts included, so numeric handling belongs to the caller.
 * Access is only through getter/setter pairs, none of which validate or convert their input.
 */
package com.galrafen.baopo.model;

import java.io.Serializable;

public class BlastingTask implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it breaks reading back objects
	 * serialized under the old value.
	 */
	private static final long serialVersionUID = -1373481065425829790L;
	
	private String blasting_task_id; // 爆破id
	private String project_name; // 项目名称
	private String gmt_start; // 创建时间
	private String hole_amount; // 孔数
	private String dyanmiteAmount; // 炸药数量
	private String detonatorAmount; // 雷管数量
	private String storehouse_name; // 仓库名称
	
	private String blastingMemberName; // 爆破员名字
	/**
	 * Kept as one string with no splitting done here; toString leaves it out.
	 */
	private String otherblastingMemberName; // 其他爆破员名字
	
	private String securityOfficerName; // 安全员名字
	private String storehouseManagerName; // 仓库管理员名字
	/**
	 * Task state and work status are held apart, and neither is checked against a set of allowed
	 * values in this class.
	 */
	private String blasting_task_state; // 爆破任务状态
	private String status; // 工作状态
	
	public String getOtherblastingMemberName() {
		return otherblastingMemberName;
	}

	public void setOtherblastingMemberName(String otherblastingMemberName) {
		this.otherblastingMemberName = otherblastingMemberName;
	}

	public String getBlasting_task_id() {
		return blasting_task_id;
	}
	
	public void setBlasting_task_id(String blasting_task_id) {
		this.blasting_task_id = blasting_task_id;
	}
	
	public String getProject_name() {
		return project_name;
	}
	public void setProject_name(String project_name) {
		this.project_name = project_name;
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
	public String getDyanmiteAmount() {
		return dyanmiteAmount;
	}
	public void setDyanmiteAmount(String dyanmiteAmount) {
		this.dyanmiteAmount = dyanmiteAmount;
	}
	public String getDetonatorAmount() {
		return detonatorAmount;
	}
	public void setDetonatorAmount(String detonatorAmount) {
		this.detonatorAmount = detonatorAmount;
	}
	public String getStorehouse_name() {
		return storehouse_name;
	}
	public void setStorehouse_name(String storehouse_name) {
		this.storehouse_name = storehouse_name;
	}
	public String getBlastingMemberName() {
		return blastingMemberName;
	}
	public void setBlastingMemberName(String blastingMemberName) {
		this.blastingMemberName = blastingMemberName;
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
	public String getBlasting_task_state() {
		return blasting_task_state;
	}
	public void setBlasting_task_state(String blasting_task_state) {
		this.blasting_task_state = blasting_task_state;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * Prints every field except otherblastingMemberName, with unset fields shown as null.
	 */
	@Override
	public String toString() {
		return "BlastingTask [blasting_task_id=" + blasting_task_id + ", project_name=" + project_name
				+ ", gmt_start=" + gmt_start + ", hole_amount=" + hole_amount + ", dyanmiteAmount=" + dyanmiteAmount
				+ ", detonatorAmount=" + detonatorAmount + ", storehouse_name=" + storehouse_name
				+ ", blastingMemberName=" + blastingMemberName + ", securityOfficerName=" + securityOfficerName
				+ ", storehouseManagerName=" + storehouseManagerName + ", blasting_task_state=" + blasting_task_state
				+ ", status=" + status + "]";
	}

}
