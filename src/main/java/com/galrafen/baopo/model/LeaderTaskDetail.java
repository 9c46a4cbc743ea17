/*
 * Holds the full detail of one blasting task for supervisor confirmation: project and company
 * details, the names of the people involved, timing and state, and four Material lists for
 * planned, used, returned and currently delivered quantities. Each list starts empty, and its
 * getter returns the live list, so callers can fill it in place. The actual blasting time is
 * reached through getActual_time and setActual_time, which read and write the blasting_time field,
 * so the bean property name differs from the field name. Values are Strings stored unchanged, and
 * nothing here reconciles the planned, used, returned and delivered amounts.
 */
package com.galrafen.baopo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 监管确认任务bean
 * 
 */
public class LeaderTaskDetail implements Serializable{
	/**
	 * 序列化
	 */

	private static final long serialVersionUID = -6673368977561891727L;
	private String blasting_task_id;//爆破任务id
	/**
	 * Text rather than a number, so anything that counts alarms has to parse it; it is null until
	 * set.
	 */
	private String alarmCount;	//报警次数
	/**
	 * Reached only through getActual_time and setActual_time; there is no getBlasting_time, so
	 * JavaBeans introspection reports actual_time rather than blasting_time.
	 */
	private String blasting_time; //实际爆破时间
	private String project_name;	//项目名称
	private String project_add;		//项目地址
	private String storehouse_name; //仓库名称
	private String entrust_company; //委托单位
	private String management_company;	//开采单位
	private String unit_name;	 //监理单位
	private String blasting_task_state;	//爆破任务状态
	/**
	 * Held separately from blasting_time; the class never compares the planned firing time with
	 * the actual one.
	 */
	private String gmt_start; //开炮时间
	private String hole_amount; //孔数
	private String storehouseManagerName;	//库管名字
	private String otherblastingMemberName;	//其他爆破员名字
	private String blastingMemberName;	//爆破员名字
	private String securityOfficerName;	//安全员名字
	/**
	 * Entries are Material objects, whose amount reads "0" until set; the four lists are
	 * independent and may hold different materials or counts.
	 */
	private ArrayList<Material> planBlastingMaterialList = new ArrayList<Material>();	//计划材料数量列表
	private ArrayList<Material> usageAmountList = new ArrayList<Material>();	//实际使用数量列表
	private ArrayList<Material> returnWarehouseList = new ArrayList<Material>();	//退货数量列表
	/**
	 * Has a getter but no setter, so code that works through accessors can fill it only by adding
	 * to the list getDeliverBlastingMaterialList returns.
	 */
	private ArrayList<Material> deliverBlastingMaterialList = new ArrayList<Material>();	//当前出库数量列表

	public ArrayList<Material> getDeliverBlastingMaterialList() {
		return deliverBlastingMaterialList;
	}

	/**
	 * A single String kept apart from blastingMemberName; nothing here splits it, so whether it
	 * holds one name or several is up to the caller.
	 */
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


	public String getAlarmCount() {
		return alarmCount;
	}


	public void setAlarmCount(String alarmCount) {
		this.alarmCount = alarmCount;
	}


	public String getActual_time() {
		return blasting_time;
	}


	public void setActual_time(String actual_time) {
		this.blasting_time = actual_time;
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


	public String getEntrust_company() {
		return entrust_company;
	}


	public void setEntrust_company(String entrust_company) {
		this.entrust_company = entrust_company;
	}


	public String getManagement_company() {
		return management_company;
	}


	public void setManagement_company(String management_company) {
		this.management_company = management_company;
	}


	public String getUnit_name() {
		return unit_name;
	}


	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}


	public String getBlasting_task_state() {
		return blasting_task_state;
	}


	public void setBlasting_task_state(String blasting_task_state) {
		this.blasting_task_state = blasting_task_state;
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


	public String getStorehouseManagerName() {
		return storehouseManagerName;
	}


	public void setStorehouseManagerName(String storehouseManagerName) {
		this.storehouseManagerName = storehouseManagerName;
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


	public ArrayList<Material> getPlanBlastingMaterialList() {
		return planBlastingMaterialList;
	}


	public void setPlanBlastingMaterialList(
			ArrayList<Material> planBlastingMaterialList) {
		this.planBlastingMaterialList = planBlastingMaterialList;
	}


	public ArrayList<Material> getUsageAmountList() {
		return usageAmountList;
	}


	public void setUsageAmountList(ArrayList<Material> usageAmountList) {
		this.usageAmountList = usageAmountList;
	}


	public ArrayList<Material> getReturnWarehouseList() {
		return returnWarehouseList;
	}


	public void setReturnWarehouseList(ArrayList<Material> returnWarehouseList) {
		this.returnWarehouseList = returnWarehouseList;
	}


	@Override
	public String toString() {
		// Material.toString yields only the name, so each list prints as names in brackets without
		// amounts. otherblastingMemberName and deliverBlastingMaterialList are left out, and
		// blasting_time appears under the label actual_time.
		return "LeaderTaskDetail [blasting_task_id=" + blasting_task_id
				+ ", alarmCount=" + alarmCount + ", actual_time="
				+ blasting_time + ", project_name=" + project_name
				+ ", project_add=" + project_add + ", storehouse_name="
				+ storehouse_name + ", entrust_company=" + entrust_company
				+ ", management_company=" + management_company
				+ ", unit_name=" + unit_name + ", blasting_task_state="
				+ blasting_task_state + ", gmt_start=" + gmt_start
				+ ", hole_amount=" + hole_amount + ", storehouseManagerName="
				+ storehouseManagerName + ", blastingMemberName="
				+ blastingMemberName + ", securityOfficerName="
				+ securityOfficerName + ", planBlastingMaterialList="
				+ planBlastingMaterialList + ", usageAmountList="
				+ usageAmountList + ", returnWarehouseList="
				+ returnWarehouseList + "]";
	}

	
	
	
	
	
	
	
	
	
}
