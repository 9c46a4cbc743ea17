/*
 * Holds one storehouse's record as plain strings: its identity, name, explosive and detonator
 * capacity and remaining stock, a permit end time and a location type. Values go in one at a time
 * through setters and come back through getters, and toString prints them all. Nothing is
 * validated, parsed or derived, so every field stays null until it is set.
 */
package com.galrafen.baopo.model;

import java.io.Serializable;

public class StoreRoom implements Serializable{
 
	/**
	 * Fixed so that serialized copies stay readable after edits to the class; changing it makes
	 * earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = -7606164329485387904L;
	private String storehouse_id;                                // 仓库ID
	private String storehouse_name;                              // 仓库名称
	/**
	 * Capacities and remaining amounts are strings, so comparing remaining stock with capacity
	 * needs parsing first, and a null or non-numeric value fails at that point, not here.
	 */
	private String explosive_capacity;                           // 炸药容量
	private String dyanmiteAmount;                               // 炸药剩余存量
	private String detonator_capacity;                           // 雷管容量
	private String detonatorAmount;                              // 雷管剩余存量
	private String end_time;                                     // 领用证的有效期至
	private String storehouse_type;                              // 0 地表  1地下
	
	/**
	 * Accessor names copy the underscored field names, so renaming a field here also renames its
	 * getter and setter pair.
	 */
	public String getStorehouse_id() {
		return storehouse_id;
	}
	public void setStorehouse_id(String storehouse_id) {
		this.storehouse_id = storehouse_id;
	}
	public String getStorehouse_name() {
		return storehouse_name;
	}
	public void setStorehouse_name(String storehouse_name) {
		this.storehouse_name = storehouse_name;
	}
	public String getExplosive_capacity() {
		return explosive_capacity;
	}
	public void setExplosive_capacity(String explosive_capacity) {
		this.explosive_capacity = explosive_capacity;
	}
	public String getDyanmiteAmount() {
		return dyanmiteAmount;
	}
	public void setDyanmiteAmount(String dyanmiteAmount) {
		this.dyanmiteAmount = dyanmiteAmount;
	}
	public String getDetonator_capacity() {
		return detonator_capacity;
	}
	public void setDetonator_capacity(String detonator_capacity) {
		this.detonator_capacity = detonator_capacity;
	}
	public String getDetonatorAmount() {
		return detonatorAmount;
	}
	public void setDetonatorAmount(String detonatorAmount) {
		this.detonatorAmount = detonatorAmount;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getStorehouse_type() {
		return storehouse_type;
	}
	public void setStorehouse_type(String storehouse_type) {
		this.storehouse_type = storehouse_type;
	}
	/**
	 * Lists every field in declaration order; a newly added field appears here only if it is also
	 * added by hand.
	 */
	@Override
	public String toString() {
		return "StoreRoom [storehouse_id=" + storehouse_id
				+ ", storehouse_name=" + storehouse_name
				+ ", explosive_capacity=" + explosive_capacity
				+ ", dyanmiteAmount=" + dyanmiteAmount
				+ ", detonator_capacity=" + detonator_capacity
				+ ", detonatorAmount=" + detonatorAmount + ", end_time="
				+ end_time + ", storehouse_type=" + storehouse_type + "]";
	}
	
	
}
