/*
 * Serializable full detail of one blasting task for supervision views: task id and state, start
 * and actual times, project name and address, the companies involved, contract number, hole count,
 * staff names and storehouse. It also carries four Material lists for the plan, the delivered
 * materials, actual usage and returns. Each list starts empty and is replaced wholesale by its
 * setter, while each getter returns the stored list itself. A public isComplete string sits beside
 * them with no accessors.
 */
package com.galrafen.baopo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EngineerSupervisionProjectDetail implements Serializable {
	/**
	 * Fixed stream version for Java serialization; changing it breaks reading back objects
	 * serialized under the old value.
	 */
	private static final long serialVersionUID = -2569624376515020945L;
	private String actual_time; // 实际施工时间
	private String blastingMemberName; // 爆破员名字
	private String blasting_task_id; // 爆破任务ID
	private String blasting_task_state; // 爆破任务状态
	private String entrust_company; // 委托单位
	private String gmt_start; // 任务开始时间
	private String hole_amount; // 爆破孔数
	private String management_company; // 管理单位
	private String project_add; // 项目地址
	private String project_name; // 项目名称
	private String securityOfficerName; // 安全员名字
	private String storehouseManagerName; // 仓库管理员名字
	private String storehouse_name; // 仓库名称
	private String unit_name; // 施工单位
	/**
	 * Kept as one string with no splitting here; toString does not include it.
	 */
	private String otherblastingMemberName; // 其他爆破员名字
	
	/**
	 * Declared after the other fields but serialized and printed like them; toString shows it just
	 * before the lists.
	 */
	private String contractNO; //合同号
	
	public String getContractNO() {
		return contractNO;
	}

	public void setContractNO(String contractNO) {
		this.contractNO = contractNO;
	}

	public String getActual_time() {
		return actual_time;
	}

	public void setActual_time(String actual_time) {
		this.actual_time = actual_time;
	}

	// 本次施工计划用量
	private ArrayList<Material> planBlastingMaterialList = new ArrayList<Material>();

	// 领料清单
	private ArrayList<Material> deliverBlastingMaterialList = new ArrayList<Material>();

	// 实际用量
	private ArrayList<Material> usageAmountList = new ArrayList<Material>();

	// 退库列表
	private ArrayList<Material> returnWarehouseList = new ArrayList<Material>();

    /**
     * Public with no getter or setter and absent from toString; as a String it is null until
     * assigned, and what its values mean is left to callers.
     */
    public String isComplete;
	/**
	 * Returns the stored list, not a copy, so items added by a caller become part of this detail.
	 */
	public ArrayList<Material> getDeliverBlastingMaterialList() {
		return deliverBlastingMaterialList;
	}

	/**
	 * Swaps in the caller's list by reference; passing null makes the getter return null instead
	 * of an empty list.
	 */
	public void setDeliverBlastingMaterialList(ArrayList<Material> deliverBlastingMaterialList) {
		this.deliverBlastingMaterialList = deliverBlastingMaterialList;
	}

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

	public String getBlasting_task_state() {
		return blasting_task_state;
	}

	public void setBlasting_task_state(String blasting_task_state) {
		this.blasting_task_state = blasting_task_state;
	}

	public String getBlastingMemberName() {
		return blastingMemberName;
	}

	public void setBlastingMemberName(String blastingMemberName) {
		this.blastingMemberName = blastingMemberName;
	}

	public String getEntrust_company() {
		return entrust_company;
	}

	public void setEntrust_company(String entrust_company) {
		this.entrust_company = entrust_company;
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

	public String getManagement_company() {
		return management_company;
	}

	public void setManagement_company(String management_company) {
		this.management_company = management_company;
	}

	/**
	 * Same live-list rule as the delivered list: the reference handed out is the stored one.
	 */
	public ArrayList<Material> getPlanBlastingMaterialList() {
		return planBlastingMaterialList;
	}

	/**
	 * Replaces the planned list by reference, with the same null outcome as the other list
	 * setters.
	 */
	public void setPlanBlastingMaterialList(ArrayList<Material> planBlastingMaterialList) {
		this.planBlastingMaterialList = planBlastingMaterialList;
	}

	public String getProject_add() {
		return project_add;
	}

	public void setProject_add(String project_add) {
		this.project_add = project_add;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	/**
	 * Returns the stored returns list, so caller edits change this object.
	 */
	public ArrayList<Material> getReturnWarehouseList() {
		return returnWarehouseList;
	}

	public void setReturnWarehouseList(ArrayList<Material> returnWarehouseList) {
		this.returnWarehouseList = returnWarehouseList;
	}

	public String getSecurityOfficerName() {
		return securityOfficerName;
	}

	public void setSecurityOfficerName(String securityOfficerName) {
		this.securityOfficerName = securityOfficerName;
	}

	public String getStorehouse_name() {
		return storehouse_name;
	}

	public void setStorehouse_name(String storehouse_name) {
		this.storehouse_name = storehouse_name;
	}

	public String getStorehouseManagerName() {
		return storehouseManagerName;
	}

	public void setStorehouseManagerName(String storehouseManagerName) {
		this.storehouseManagerName = storehouseManagerName;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	/**
	 * Returns the stored usage list, so caller edits change this object.
	 */
	public ArrayList<Material> getUsageAmountList() {
		return usageAmountList;
	}

	/**
	 * Replaces the usage list by reference; a null argument leaves getUsageAmountList returning
	 * null.
	 */
	public void setUsageAmountList(ArrayList<Material> usageAmountList) {
		this.usageAmountList = usageAmountList;
	}

	/**
	 * Prints the scalar fields and then all four lists via each Material's toString;
	 * otherblastingMemberName and isComplete are not shown.
	 */
	@Override
	public String toString() {
		return "EngineerSupervisionProjectDetail{" +
				"actual_time='" + actual_time + '\'' +
				", blastingMemberName='" + blastingMemberName + '\'' +
				", blasting_task_id='" + blasting_task_id + '\'' +
				", blasting_task_state='" + blasting_task_state + '\'' +
				", entrust_company='" + entrust_company + '\'' +
				", gmt_start='" + gmt_start + '\'' +
				", hole_amount='" + hole_amount + '\'' +
				", management_company='" + management_company + '\'' +
				", project_add='" + project_add + '\'' +
				", project_name='" + project_name + '\'' +
				", securityOfficerName='" + securityOfficerName + '\'' +
				", storehouseManagerName='" + storehouseManagerName + '\'' +
				", storehouse_name='" + storehouse_name + '\'' +
				", unit_name='" + unit_name + '\'' +
				", contractNO='" + contractNO + '\'' +
				", planBlastingMaterialList=" + planBlastingMaterialList +
				", deliverBlastingMaterialList=" + deliverBlastingMaterialList +
				", usageAmountList=" + usageAmountList +
				", returnWarehouseList=" + returnWarehouseList +
				'}';
	}
}
