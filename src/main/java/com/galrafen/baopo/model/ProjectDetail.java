/*
 * Holds the detail of one blasting project: contract and company information, managers, dates, the
 * storehouse name, alarm and task counts, a consumption percentage, the planned and actual
 * material lists, and the project's people. All scalar values are Strings stored and returned
 * unchanged, so counts, dates and the percentage are neither parsed nor computed here. The three
 * lists start empty, and their getters return the live lists so callers can append entries in
 * place, while the setters swap the whole list. toString joins every field for logging.
 */
package com.galrafen.baopo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 项目详情bean
 * 
 */
public class ProjectDetail implements Serializable{
	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 6454196180790208462L;
	private String project_id;	//项目id
	private String contractNO;	//合同编号
	private String project_name;	//项目名
	private String project_add;		//项目地址
	/**
	 * Nothing here compares end_time with gmt_create, so an end date before the creation date is
	 * stored as given.
	 */
	private String end_time;		//项目结束日期
	private String gmt_create;	//建项日期
	private String design_company;	//设计单位
	private String entrust_company;	//委托单位
	private String management_company;	//开采单位
	private String alarmCount;	//报警数量
	private String unit_name;	//单位名称
	private String projectManager;	//项目经理
	private String project_director;	//项目负责人
	private String storehouseName;	//仓库名称
	/**
	 * Not derived from planBlastingMaterialList and actualplanBlastingMaterialList; it holds
	 * whatever text the caller set, so it can disagree with the two lists.
	 */
	private String percentage;	//消耗百分比
	/**
	 * Like alarmCount, a String set by the caller rather than counted from anything this object
	 * holds.
	 */
	private String blastingTaskCount;	//爆破任务数
	/**
	 * The planned and actual lists are independent, and no code here pairs an entry in one with an
	 * entry in the other.
	 */
	private ArrayList<Material> planBlastingMaterialList = new ArrayList<Material>();	//计划爆破材料列表
	private ArrayList<Material> actualplanBlastingMaterialList = new ArrayList<Material>();	//实际爆破材料列表
	/**
	 * ProjectPerson elements are serialized with this object, so that type has to be Serializable
	 * for writeObject to succeed.
	 */
	private ArrayList<ProjectPerson> projectPersonList = new ArrayList<ProjectPerson>();	//项目人员列表
	
	
	
	/**
	 * Each setter stores the reference it is given, including null, with no validation.
	 */
	public String getProject_id() {
		return project_id;
	}
	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}
	public String getContractNO() {
		return contractNO;
	}
	public void setContractNO(String contractNO) {
		this.contractNO = contractNO;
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
	public String getGmt_create() {
		return gmt_create;
	}
	public void setGmt_create(String gmt_create) {
		this.gmt_create = gmt_create;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getDesign_company() {
		return design_company;
	}
	public void setDesign_company(String design_company) {
		this.design_company = design_company;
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
	public String getAlarmCount() {
		return alarmCount;
	}
	public void setAlarmCount(String alarmCount) {
		this.alarmCount = alarmCount;
	}
	public String getUnit_name() {
		return unit_name;
	}
	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}
	public String getProjectManager() {
		return projectManager;
	}
	public void setProjectManager(String projectManager) {
		this.projectManager = projectManager;
	}
	public String getProject_director() {
		return project_director;
	}
	public void setProject_director(String project_director) {
		this.project_director = project_director;
	}
	public String getStorehouseName() {
		return storehouseName;
	}
	public void setStorehouseName(String storehouseName) {
		this.storehouseName = storehouseName;
	}
	public String getPercentage() {
		return percentage;
	}
	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}
	public String getBlastingTaskCount() {
		return blastingTaskCount;
	}
	public void setBlastingTaskCount(String blastingTaskCount) {
		this.blastingTaskCount = blastingTaskCount;
	}
	public ArrayList<Material> getPlanBlastingMaterialList() {
		return planBlastingMaterialList;
	}
	public void setPlanBlastingMaterialList(
			ArrayList<Material> planBlastingMaterialList) {
		this.planBlastingMaterialList = planBlastingMaterialList;
	}
	public ArrayList<Material> getActualplanBlastingMaterialList() {
		return actualplanBlastingMaterialList;
	}
	public void setActualplanBlastingMaterialList(
			ArrayList<Material> actualplanBlastingMaterialList) {
		this.actualplanBlastingMaterialList = actualplanBlastingMaterialList;
	}
	public ArrayList<ProjectPerson> getProjectPersonList() {
		return projectPersonList;
	}
	public void setProjectPersonList(ArrayList<ProjectPerson> projectPersonList) {
		this.projectPersonList = projectPersonList;
	}
	
	
	@Override
	public String toString() {
		// Material entries print as their names only, so the two material lists show no
		// quantities; unset fields print as null.
		return "ProjectDetail [project_id=" + project_id + ", contractNO="
				+ contractNO + ", project_name=" + project_name
				+ ", project_add=" + project_add + ""
				+ ", end_time="+ end_time + ", gmt_create=" + gmt_create
				+ ", design_company=" + design_company + ", entrust_company="
				+ entrust_company + ", management_company="
				+ management_company + ", alarmCount=" + alarmCount
				+ ", unit_name=" + unit_name + ", projectManager="
				+ projectManager + ", project_director=" + project_director
				+ ", storehouseName=" + storehouseName + ", percentage="
				+ percentage + ", blastingTaskCount=" + blastingTaskCount
				+ ", planBlastingMaterialList=" + planBlastingMaterialList
				+ ", actualplanBlastingMaterialList="
				+ actualplanBlastingMaterialList + ", projectPersonList="
				+ projectPersonList + "]";
	}
	

	
	
	
	
	
}
