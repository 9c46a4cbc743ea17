/*
 * Holds one blasting material entry with an id, name, type and quantity, and serves as the element
 * type of the material lists in LeaderTaskDetail and ProjectDetail.
 */
package com.galrafen.baopo.model;

import java.io.Serializable;

public class Material implements Serializable{
	private static final long serialVersionUID = -6856786173853176425L;
	
	private String blasting_material_id;	//爆破材料id
	private String blasting_material_name;	//材料名称
	private String blasting_material_type;	//材料类型
	/**
	 * Starts as "0", so an entry whose quantity was never set reads as zero rather than null;
	 * setExplosiveAmount can still store null.
	 */
	private String explosiveAmount = "0";	//数量

	public String getBlasting_material_id() {
		return blasting_material_id;
	}

	public void setBlasting_material_id(String blasting_material_id) {
		this.blasting_material_id = blasting_material_id;
	}

	public String getBlasting_material_name() {
		return blasting_material_name;
	}

	public void setBlasting_material_name(String blasting_material_name) {
		this.blasting_material_name = blasting_material_name;
	}

	public String getBlasting_material_type() {
		return blasting_material_type;
	}

	public void setBlasting_material_type(String blasting_material_type) {
		this.blasting_material_type = blasting_material_type;
	}
	
	public String getExplosiveAmount() {
		return explosiveAmount;
	}

	public void setExplosiveAmount(String explosiveAmount) {
		this.explosiveAmount = explosiveAmount;
	}

	@Override
	public String toString() {
		// Returns only the name, so lists of materials print as names; a null name comes back as
		// null.
		return blasting_material_name;
	}
}
