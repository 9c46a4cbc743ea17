/*
 * Serializable list entry for one blasting task under supervision: task id, state, start time,
 * project id and project name, all strings with plain getter/setter pairs. toString prints all
 * five fields.
 */
package com.galrafen.baopo.model;

import java.io.Serializable;

/**
 * 工程监理-施工项目Bean
 *
 */
public class EngineerSupervisionProject implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it breaks reading back objects
	 * serialized under the old value.
	 */
	private static final long serialVersionUID = -2380519840370807022L;

	private String blasting_task_id; // 爆破id
	/**
	 * The state is a string code, so callers compare text such as "3" rather than numbers, and
	 * nothing here rejects a value outside the listed codes.
	 */
	private String blasting_task_state; // 状态 0 申请中 1已提交 2待执行 3、执行中 4完成
	private String gmt_start; // 时间
	private String project_id; // 项目id
	private String project_name; // 项目名称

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
	
	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public String getGmt_start() {
		return gmt_start;
	}

	public void setGmt_start(String gmt_start) {
		this.gmt_start = gmt_start;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	@Override
	public String toString() {
		return "EngineerSupervisionProject{" +
				"blasting_task_id='" + blasting_task_id + '\'' +
				", blasting_task_state='" + blasting_task_state + '\'' +
				", gmt_start='" + gmt_start + '\'' +
				", project_id='" + project_id + '\'' +
				", project_name='" + project_name + '\'' +
				'}';
	}
}
