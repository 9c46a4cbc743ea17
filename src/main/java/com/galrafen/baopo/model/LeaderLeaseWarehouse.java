/*
 * Describes one leased storehouse: who rents it out, its name, its explosive and detonator
 * capacities, and when the lease starts and ends. All six values are plain Strings, so the times
 * and capacities are never parsed. LeaderStoreRoomDetail holds one of these, and toString lists
 * all six fields for logging.
 */
package com.galrafen.baopo.model;

import java.io.Serializable;

/**
 * 仓管监管租赁仓库InfoBean
 * 
 */
public class LeaderLeaseWarehouse implements Serializable{

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 7715319016039692658L;
	
	/**
	 * The accessors keep the underscore names, so JavaBeans introspection sees properties such as
	 * lessor_company; renaming a field or accessor changes that property name.
	 */
	private String lessor_company;	//出租单位
	private String storehouse_name;	//仓库名
	private String dyanmite_capacity;	//炸药容量
	private String detonator_capacity;	//雷管容量
	/**
	 * Nothing in this class compares it with end_time, so a lease ending before it starts is
	 * stored as given.
	 */
	private String start_time;	//开始时间
	private String end_time;	//结束时间
	
	
	
	public String getLessor_company() {
		return lessor_company;
	}
	public void setLessor_company(String lessor_company) {
		this.lessor_company = lessor_company;
	}
	public String getStorehouse_name() {
		return storehouse_name;
	}
	public void setStorehouse_name(String storehouse_name) {
		this.storehouse_name = storehouse_name;
	}
	public String getDyanmite_capacity() {
		return dyanmite_capacity;
	}
	public void setDyanmite_capacity(String dyanmite_capacity) {
		this.dyanmite_capacity = dyanmite_capacity;
	}
	public String getDetonator_capacity() {
		return detonator_capacity;
	}
	public void setDetonator_capacity(String detonator_capacity) {
		this.detonator_capacity = detonator_capacity;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	@Override
	public String toString() {
		return "LeaderLeaseWarehouse [lessor_company=" + lessor_company
				+ ", storehouse_name=" + storehouse_name
				+ ", dyanmite_capacity=" + dyanmite_capacity
				+ ", detonator_capacity=" + detonator_capacity
				+ ", start_time=" + start_time + ", end_time=" + end_time + "]";
	}
	
	

	
}
