/*
 * Carries the figures of an organisation-wide resource report: engineer counts per level and in
 * total, head counts for blasting, storehouse and safety staff, explosive and detonator stock
 * against capacity, quantities used and the number of storehouses. Every figure is a String that
 * its setter stores and its getter returns unchanged, with nothing parsed, summed or checked.
 * toString joins all fifteen fields into one line for logging. Because the class is Serializable
 * with a fixed serialVersionUID, changing the fields changes the serialized form that
 * already-written instances must match.
 */
package com.galrafen.baopo.model;

import java.io.Serializable;

/**
 * 所有组织资源建议报表model实体
 * 
 */
public class LeaderAllResourceInfo implements Serializable{
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = -1245459003823019368L;
	/**
	 * Stored independently of engineer1Sum to engineer4Sum; nothing here adds the four levels
	 * together, so this total agrees with them only if the caller sets it that way.
	 */
	private String engineerAllSum;       //爆破工程师总数目
	private String engineer1Sum;         //爆破工程师一级
	private String engineer2Sum;           //爆破工程师二级
	private String engineer3Sum;           //爆破工程师三级
	private String engineer4Sum;           //爆破工程师四级
	private String basblastingPersonSum;//爆破人数
	private String storehousePersonSum;//仓管人数
	private String securityOfficerPsersonSum;//安全员人数
	/**
	 * No comparison with explosiveCapacity is made, so an amount above the capacity is kept as
	 * given; detonatorAmount and detonatorCapacity below behave the same way.
	 */
	private String explosiveAmount;//火药数量
	private String explosiveCapacity;//火药容量
	private String detonatorAmount;//雷管数量
	private String detonatorCapacity;//雷管容量
	/**
	 * Usage figures are held apart from the stock amounts above and are never subtracted from them
	 * in this class.
	 */
	private String useExplosiveAmount;//使用炸药量
	private String useDetonatorAmount;//使用雷管量
	private String storehouseCount;//仓库数量
	
	public String getEngineerAllSum() {
		return engineerAllSum;
	}
	public void setEngineerAllSum(String engineerAllSum) {
		this.engineerAllSum = engineerAllSum;
	}
	public String getEngineer1Sum() {
		return engineer1Sum;
	}
	public void setEngineer1Sum(String engineer1Sum) {
		this.engineer1Sum = engineer1Sum;
	}
	public String getEngineer2Sum() {
		return engineer2Sum;
	}
	public void setEngineer2Sum(String engineer2Sum) {
		this.engineer2Sum = engineer2Sum;
	}
	public String getEngineer3Sum() {
		return engineer3Sum;
	}
	public void setEngineer3Sum(String engineer3Sum) {
		this.engineer3Sum = engineer3Sum;
	}
	public String getEngineer4Sum() {
		return engineer4Sum;
	}
	public void setEngineer4Sum(String engineer4Sum) {
		this.engineer4Sum = engineer4Sum;
	}
	
	public String getBasblastingPersonSum() {
		return basblastingPersonSum;
	}
	public void setBasblastingPersonSum(String basblastingPersonSum) {
		this.basblastingPersonSum = basblastingPersonSum;
	}
	public String getStorehousePersonSum() {
		return storehousePersonSum;
	}
	public void setStorehousePersonSum(String storehousePersonSum) {
		this.storehousePersonSum = storehousePersonSum;
	}
	public String getSecurityOfficerPsersonSum() {
		return securityOfficerPsersonSum;
	}
	public void setSecurityOfficerPsersonSum(String securityOfficerPsersonSum) {
		this.securityOfficerPsersonSum = securityOfficerPsersonSum;
	}
	public String getExplosiveAmount() {
		return explosiveAmount;
	}
	public void setExplosiveAmount(String explosiveAmount) {
		this.explosiveAmount = explosiveAmount;
	}
	public String getExplosiveCapacity() {
		return explosiveCapacity;
	}
	public void setExplosiveCapacity(String explosiveCapacity) {
		this.explosiveCapacity = explosiveCapacity;
	}
	public String getDetonatorAmount() {
		return detonatorAmount;
	}
	public void setDetonatorAmount(String detonatorAmount) {
		this.detonatorAmount = detonatorAmount;
	}
	public String getDetonatorCapacity() {
		return detonatorCapacity;
	}
	public void setDetonatorCapacity(String detonatorCapacity) {
		this.detonatorCapacity = detonatorCapacity;
	}
	public String getUseExplosiveAmount() {
		return useExplosiveAmount;
	}
	public void setUseExplosiveAmount(String useExplosiveAmount) {
		this.useExplosiveAmount = useExplosiveAmount;
	}
	public String getUseDetonatorAmount() {
		return useDetonatorAmount;
	}
	public void setUseDetonatorAmount(String useDetonatorAmount) {
		this.useDetonatorAmount = useDetonatorAmount;
	}
	public String getStorehouseCount() {
		return storehouseCount;
	}
	public void setStorehouseCount(String storehouseCount) {
		this.storehouseCount = storehouseCount;
	}
	
	
	@Override
	public String toString() {
		// Fields never set print as null, and the engineer2Sum and engineer3Sum values appear
		// under the labels Engineer2Sum and Engineer3Sum with a capital E, which matters when
		// searching logs.
		return "LeaderAllResourceInfo [engineerAllSum=" + engineerAllSum
				+ ", engineer1Sum=" + engineer1Sum + ", Engineer2Sum="
				+ engineer2Sum + ", Engineer3Sum=" + engineer3Sum
				+ ", engineer4Sum=" + engineer4Sum
				+ ", basblastingPersonSum=" + basblastingPersonSum
				+ ", storehousePersonSum=" + storehousePersonSum
				+ ", securityOfficerPsersonSum=" + securityOfficerPsersonSum
				+ ", explosiveAmount=" + explosiveAmount
				+ ", explosiveCapacity=" + explosiveCapacity
				+ ", detonatorAmount=" + detonatorAmount
				+ ", detonatorCapacity=" + detonatorCapacity
				+ ", useExplosiveAmount=" + useExplosiveAmount
				+ ", useDetonatorAmount=" + useDetonatorAmount
				+ ", storehouseCount=" + storehouseCount + "]";
	}
	
	
	
	
}
