/*
 * Serializable summary of one construction project. The project id and task count are boxed
 * Integers; the contract number, names, entrusting company, alarm count, progress, ongoing-task
 * flag and end time are strings. Fields are private and reached only through getter/setter pairs,
 * and toString prints all ten.
 */
package com.galrafen.baopo.model;

import java.io.Serializable;

public class EngineerProject implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it breaks reading back objects
	 * serialized under the old value.
	 */
	private static final long serialVersionUID = -8156149246368983086L;
	
	/**
	 * Boxed Integer, so it is null until set, and unboxing it into an int before then throws
	 * NullPointerException.
	 */
	private Integer projectId; // 施工项目ID
	private String contractNO; //合同号
	private String projectName; // 项目名称
	private String storehouseName; // 仓库名称
	private String entrustCompany; // 委托单位
	/**
	 * Also a boxed Integer with the same null-until-set rule as projectId.
	 */
	private Integer blastingTaskCount; // 爆破任务数量
	/**
	 * Unlike blastingTaskCount this count is a String, so testing it against zero needs parsing
	 * first.
	 */
	private String alarmCount; // 告警数量 0-n
	private String schedule; // 施工进度
	/**
	 * Held as text, so callers compare strings such as "1" rather than testing a boolean.
	 */
	private String isHaveblastingTask; // 是否存在正在执行的爆破任务: 1 是 0 否
	private String endTime; // 项目结束时间
	
	public Integer getProjectId() {
		return projectId;
	}
	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}
	public String getContractNO() {
		return contractNO;
	}
	public void setContractNO(String contractNO) {
		this.contractNO = contractNO;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getStorehouseName() {
		return storehouseName;
	}
	public void setStorehouseName(String storehouseName) {
		this.storehouseName = storehouseName;
	}
	public String getEntrustCompany() {
		return entrustCompany;
	}
	public void setEntrustCompany(String entrustCompany) {
		this.entrustCompany = entrustCompany;
	}
	
	public Integer getBlastingTaskCount() {
		return blastingTaskCount;
	}
	public void setBlastingTaskCount(Integer blastingTaskCount) {
		this.blastingTaskCount = blastingTaskCount;
	}
	public String getSchedule() {
		return schedule;
	}
	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}
	
	public String getIsHaveblastingTask() {
		return isHaveblastingTask;
	}
	public void setIsHaveblastingTask(String isHaveblastingTask) {
		this.isHaveblastingTask = isHaveblastingTask;
	}
	
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	
	public String getAlarmCount() {
		return alarmCount;
	}
	public void setAlarmCount(String alarmCount) {
		this.alarmCount = alarmCount;
	}
	@Override
	public String toString() {
		return "EngineerProject [projectId=" + projectId + ", contractNO=" + contractNO + ", projectName="
				+ projectName + ", storehouseName=" + storehouseName + ", entrustCompany=" + entrustCompany
				+ ", blastingTaskCount=" + blastingTaskCount + ", alarmCount=" + alarmCount + ", schedule=" + schedule
				+ ", isHaveblastingTask=" + isHaveblastingTask + ", endTime=" + endTime + "]";
	}

}
