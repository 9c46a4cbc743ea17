/*
 * Holds the summary a supervisor sees for one blasting task: its id, alarm count, state, firing
 * time and the explosive and detonator quantities. All of these are Strings stored and returned
 * unchanged, and toString joins all six for logging.
 */
package com.galrafen.baopo.model;

import java.io.Serializable;

/**
 * 监管员查看任务bean
 * 
 */
public class LeaderTask implements Serializable{
	/**
	 * 序列化
	 */

	private static final long serialVersionUID = -6624436587854268624L;
	private String blasting_task_id;//爆破任务id
	
	/**
	 * Kept as text, so callers that compare or add alarm counts have to parse it; it is null when
	 * never set.
	 */
	private String alarmCount;	//报警次数
	private String blasting_task_state;	//爆破任务状态
	/**
	 * No format is imposed here; whatever text the caller sets is what getGmt_start returns.
	 */
	private String gmt_start; //开炮时间
	private String dynamiteAmount;	//炸药量
	private String detonatorAmount;	//雷管量
	
	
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
	public String getDynamiteAmount() {
		return dynamiteAmount;
	}
	public void setDynamiteAmount(String dynamiteAmount) {
		this.dynamiteAmount = dynamiteAmount;
	}
	public String getDetonatorAmount() {
		return detonatorAmount;
	}
	public void setDetonatorAmount(String detonatorAmount) {
		this.detonatorAmount = detonatorAmount;
	}
	@Override
	public String toString() {
		return "LeaderTask [blasting_task_id=" + blasting_task_id
				+ ", alarmCount=" + alarmCount + ", blasting_task_state="
				+ blasting_task_state + ", gmt_start=" + gmt_start
				+ ", dynamiteAmount=" + dynamiteAmount + ", detonatorAmount="
				+ detonatorAmount + "]";
	}
	
	
	
	

}
