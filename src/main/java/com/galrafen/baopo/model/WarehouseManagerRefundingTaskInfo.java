/*
 * Collects everything about one blasting task at the warehouse return step: project and company
 * details, storehouse, state, start time, hole count, the people involved, and four material lists
 * for planned, delivered, used and returned amounts. The class only stores and exposes these
 * values and computes nothing, so any relation between the four lists must be kept by whoever
 * fills them. Each list field starts as an empty ArrayList, so its getter returns a non-null list
 * unless a setter was given null.
 */
package com.galrafen.baopo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * blasting_task_id              任务ID
 * project_name                  项目名称
 * project_add                   项目地址
 * entrust_company               委托公司
 * management_company            管理公司
 * unit_name                     用户单位
 * storehouse_name               仓库名称
 * blasting_task_state           任务状态
 * gmt_start                     爆破时间
 * hole_amount                   孔数
 * storehouseManagerName         仓库管理员
 * blastingMemberName            爆破人员
 * securityOfficerName           安全员
 * planBlastingMaterialList      任务数量
 * deliverBlastingMaterialList   领用数量
 */
public class WarehouseManagerRefundingTaskInfo implements Serializable {

    /**
     * Fixed so that serialized task records stay readable after edits to the class; changing it
     * makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 2207808132992528614L;

    private String blasting_task_id;
    private String project_name;
    private String project_add;
    private String entrust_company;
    private String management_company;
    private String unit_name;
    private String storehouse_name;
    private String blasting_task_state;
    /**
     * The start time is a string in whatever format it was set with; nothing here parses or checks
     * it.
     */
    private String gmt_start;
    /**
     * The hole count is kept as text, so numeric use needs parsing, which fails on null or
     * non-digit content.
     */
    private String hole_amount;
    private String storehouseManagerName;
    private String blastingMemberName;
    private  String securityOfficerName;
    
    /**
     * A primitive int defaults to 0, so a record whose setter was never called reads as the 0
     * role.
     */
    private int isprincipal;                              // 0 骨干爆破员    1大爆破员
    private String otherblastingMemberName;				   // isprincipal为1时 的第二个大爆破员
    
    /**
     * Getters hand out this live list, so adding to what a getter returns changes this object.
     * Setters store the given reference without copying, so later changes the caller makes to that
     * list also show here.
     */
    private ArrayList<Material> planBlastingMaterialList = new ArrayList<>();
    private ArrayList<Material> deliverBlastingMaterialList = new ArrayList<>();
	/**
	 * Serializing this object succeeds only if every Material element in the four lists is itself
	 * serializable, because ArrayList writes out its elements.
	 */
	private ArrayList<Material> usageAmountList = new ArrayList<>();      // 使用数量
	private ArrayList<Material> returnWarehouseList = new ArrayList<>();  // 退库数量
    
    
	public int getIsprincipal() {
		return isprincipal;
	}
	public void setIsprincipal(int isprincipal) {
		this.isprincipal = isprincipal;
	}
	public String getOtherblastingMemberName() {
		return otherblastingMemberName;
	}
	public void setOtherblastingMemberName(String otherblastingMemberName) {
		this.otherblastingMemberName = otherblastingMemberName;
	}
	public ArrayList<Material> getDeliverBlastingMaterialList() {
		return deliverBlastingMaterialList;
	}
	/**
	 * Passing null replaces the empty default, after which the getter returns null.
	 */
	public void setDeliverBlastingMaterialList(
			ArrayList<Material> deliverBlastingMaterialList) {
		this.deliverBlastingMaterialList = deliverBlastingMaterialList;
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
	public String getProject_add() {
		return project_add;
	}
	public void setProject_add(String project_add) {
		this.project_add = project_add;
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
	public String getStorehouse_name() {
		return storehouse_name;
	}
	public void setStorehouse_name(String storehouse_name) {
		this.storehouse_name = storehouse_name;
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
	/**
	 * Prints all fields except isprincipal and otherblastingMemberName. The lists appear in
	 * ArrayList's bracketed form, which calls each Material's toString.
	 */
	@Override
	public String toString() {
		return "WarehouseManagerRefundingTaskInfo{" +
				"blasting_task_id='" + blasting_task_id + '\'' +
				", project_name='" + project_name + '\'' +
				", project_add='" + project_add + '\'' +
				", entrust_company='" + entrust_company + '\'' +
				", management_company='" + management_company + '\'' +
				", unit_name='" + unit_name + '\'' +
				", storehouse_name='" + storehouse_name + '\'' +
				", blasting_task_state='" + blasting_task_state + '\'' +
				", gmt_start='" + gmt_start + '\'' +
				", hole_amount='" + hole_amount + '\'' +
				", storehouseManagerName='" + storehouseManagerName + '\'' +
				", blastingMemberName='" + blastingMemberName + '\'' +
				", securityOfficerName='" + securityOfficerName + '\'' +
				", planBlastingMaterialList=" + planBlastingMaterialList +
				", deliverBlastingMaterialList=" + deliverBlastingMaterialList +
				", usageAmountList=" + usageAmountList +
				", returnWarehouseList=" + returnWarehouseList +
				'}';
	}
    

}
