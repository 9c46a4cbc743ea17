/*
 * Serializable holder for one alarm record: its id, type and message, the project and blasting
 * task it belongs to, the names of the people involved, and storehouse amounts and capacities.
 * Every value is a String, including counts and times, so parsing is left to callers. The fields
 * up to gmt_start are private and use getter/setter pairs, while handle_message and the block
 * after it are public.
 */
package com.galrafen.baopo.model;

import java.io.Serializable;

public class Alarm implements Serializable {
	/**
	 * Fixed stream version for Java serialization; changing it makes Alarm objects serialized
	 * earlier fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 7633666444940235314L;

	/**
	 * Public even though it also has a getter and setter, so code can change it without going
	 * through setAlarm_id.
	 */
	public String alarm_id;
	private String alarm_type;
	private String alarm_message; // 消息
	private String project_id; // 项目id
	private String project_name; // 项目名称
	private String blasting_task_id;
	private String user_name; // 用户名

	private String storehouseManagerName; // 仓库管理员名字
	private String securityOfficerName; // 安全员名字
	private String blastingMemberName; // 爆破员名字
	private String gmt_start;// 项目执行时间
	/**
	 * Public like alarm_id and also reachable through accessors, but left out of toString.
	 */
	public String handle_message;// 处理仓库姓名和处理进度
	
	/**
	 * From here down the fields are public with no accessors and are not shown by toString, so
	 * they are read and written directly as plain text.
	 */
	public String detonatorAmount; // 雷管数量
	public String dyanmiteAmount; // 炸药数量
	public String storehouse_id; // 仓库id
	public String storehouse_name; // 仓库名称
	public String detonator_capacity; // 雷管容量
	public String explosive_capacity; // 炸药容量
	public String handle_state;
	public String gmt_create;

	public String getHandle_message() {
		return handle_message;
	}

	public void setHandle_message(String handle_message) {
		this.handle_message = handle_message;
	}

	public String getAlarm_id() {
		return alarm_id;
	}

	public void setAlarm_id(String alarm_id) {
		this.alarm_id = alarm_id;
	}

	public String getAlarm_type() {
		return alarm_type;
	}

	public void setAlarm_type(String alarm_type) {
		this.alarm_type = alarm_type;
	}

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public String getBlasting_task_id() {
		return blasting_task_id;
	}

	public void setBlasting_task_id(String blasting_task_id) {
		this.blasting_task_id = blasting_task_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getStorehouseManagerName() {
		return storehouseManagerName;
	}

	public void setStorehouseManagerName(String storehouseManagerName) {
		this.storehouseManagerName = storehouseManagerName;
	}

	public String getSecurityOfficerName() {
		return securityOfficerName;
	}

	public void setSecurityOfficerName(String securityOfficerName) {
		this.securityOfficerName = securityOfficerName;
	}

	/**
	 * Reads the same blastingMemberName field as getBlastingMemberName, so the two getters always
	 * return the same value.
	 */
	public String getBasblastingMemberName() {
		return blastingMemberName;
	}

	/**
	 * Writes blastingMemberName, so whichever of this and setBlastingMemberName runs last decides
	 * the stored name.
	 */
	public void setBasblastingMemberName(String basblastingMemberName) {
		this.blastingMemberName = basblastingMemberName;
	}

	public String getGmt_start() {
		return gmt_start;
	}

	public void setGmt_start(String gmt_start) {
		this.gmt_start = gmt_start;
	}

	public String getAlarm_message() {
		return alarm_message;
	}

	public void setAlarm_message(String alarm_message) {
		this.alarm_message = alarm_message;
	}

	public String getBlastingMemberName() {
		return blastingMemberName;
	}

	public void setBlastingMemberName(String blastingMemberName) {
		this.blastingMemberName = blastingMemberName;
	}

	/**
	 * Prints the eleven fields from alarm_id through gmt_start, with nulls shown as null;
	 * handle_message and the public amount and storehouse fields do not appear.
	 */
	@Override
	public String toString() {
		return "Alarm{" +
				"alarm_id='" + alarm_id + '\'' +
				", alarm_type='" + alarm_type + '\'' +
				", alarm_message='" + alarm_message + '\'' +
				", project_id='" + project_id + '\'' +
				", project_name='" + project_name + '\'' +
				", blasting_task_id='" + blasting_task_id + '\'' +
				", user_name='" + user_name + '\'' +
				", storehouseManagerName='" + storehouseManagerName + '\'' +
				", securityOfficerName='" + securityOfficerName + '\'' +
				", blastingMemberName='" + blastingMemberName + '\'' +
				", gmt_start='" + gmt_start + '\'' +
				'}';
	}
}
