/*
 * Holds one blasting task row in public fields, filled either directly or through the
 * five-argument constructor.
 */
package com.galrafen.baopo.model;

public class TaskListBean {

	public TaskListBean() {
		super();
	}

	/**
	 * Arguments map by position: id, state, start, actual time and member name. All are strings,
	 * so swapped arguments still compile.
	 */
	public TaskListBean(String id, String state, String star, String time,
			String basblastingMemberName) {
		super();
		blasting_task_id = id;
		blasting_task_state = state;
		gmt_start = star;
		blasting_time = time;
		this.basblastingMemberName = basblastingMemberName;
	}

	public String blasting_task_id;
	public String blasting_task_state;
	public String gmt_start;
	public String blasting_time;// 实际爆破时间
	public String basblastingMemberName;
	/**
	 * Leaves out basblastingMemberName.
	 */
	@Override
	public String toString() {
		return "blasting_task_id:" + blasting_task_id
				+ " blasting_task_state:" + blasting_task_state
				+ " blasting_time:" + blasting_time + " gmt_start:" + gmt_start ;
				
	}

	
}
