/*
 * Gathers what a supervisor's storehouse detail view shows: identity, capacities and current
 * stock, closing date, type and status as Strings, plus a custodian list, an inventory list and
 * the lease record. Both lists and the lease record start as empty objects, so a fresh instance
 * returns null from those getters only if a setter passed null. The getters hand back the live
 * objects, so adding to getInventoryList() changes this instance directly, while the setters
 * replace the references outright.
 */
package com.galrafen.baopo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 仓管监管仓库详情InfoBean
 * 
 */
public class LeaderStoreRoomDetail implements Serializable{
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -1400845064311206937L;
	/**
	 * Serializing this object also serializes these lists and the lease record, so their element
	 * types must be Serializable for writeObject to succeed.
	 */
	private ArrayList<LeaderCustodian> custodianList = new ArrayList<LeaderCustodian>();	//仓管信息列表
	private String storehouse_id;                   //仓库id
	private String storehouse_name;	//仓库名称
	private String explosive_capacity;	//炸药容量
	/**
	 * Not checked against explosive_capacity; detonatorAmount and detonator_capacity are likewise
	 * stored without comparison.
	 */
	private String dyanmiteAmount;	//炸药数量
	private String detonator_capacity;	//雷管容量
	private String detonatorAmount;	//雷管数量
	private String end_time;	//使用日期截止
	private String storehouse_type;	//仓库类型
	private String status;//仓库状态
	private ArrayList<LeaderMaterial> inventoryList = new ArrayList<LeaderMaterial> ();	//库存列表
	/**
	 * Allocated even for storehouses with no lease, so a null check alone cannot tell a missing
	 * lease from a blank one; its fields stay null until set.
	 */
	private LeaderLeaseWarehouse leaseWarehouse = new LeaderLeaseWarehouse();	//租赁仓库
	
	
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
	public ArrayList<LeaderCustodian> getCustodianList() {
		return custodianList;
	}
	public void setCustodianList(ArrayList<LeaderCustodian> custodianList) {
		this.custodianList = custodianList;
	}
	public ArrayList<LeaderMaterial> getInventoryList() {
		return inventoryList;
	}
	public void setInventoryList(ArrayList<LeaderMaterial> inventoryList) {
		this.inventoryList = inventoryList;
	}
	public LeaderLeaseWarehouse getLeaseWarehouse() {
		return leaseWarehouse;
	}
	public void setLeaseWarehouse(LeaderLeaseWarehouse leaseWarehouse) {
		this.leaseWarehouse = leaseWarehouse;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	@Override
	public String toString() {
		// Nested lists and the lease record print through their own toString, so inventory entries
		// show name and amount only.
		return "LeaderStoreRoomDetail{" +
				"custodianList=" + custodianList +
				", storehouse_id='" + storehouse_id + '\'' +
				", storehouse_name='" + storehouse_name + '\'' +
				", explosive_capacity='" + explosive_capacity + '\'' +
				", dyanmiteAmount='" + dyanmiteAmount + '\'' +
				", detonator_capacity='" + detonator_capacity + '\'' +
				", detonatorAmount='" + detonatorAmount + '\'' +
				", end_time='" + end_time + '\'' +
				", storehouse_type='" + storehouse_type + '\'' +
				", status='" + status + '\'' +
				", inventoryList=" + inventoryList +
				", leaseWarehouse=" + leaseWarehouse +
				'}';
	}
}
