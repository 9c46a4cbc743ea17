/*
 * Holds one inventory line a supervisor sees for a storehouse: the material name, a numeric type
 * and an amount. LeaderStoreRoomDetail keeps a list of these.
 */
package com.galrafen.baopo.model;

import java.io.Serializable;

/**
 * 监管员查看仓库材料bean
 * 
 */

public class LeaderMaterial implements Serializable{
	private static final long serialVersionUID = -3767728907894467227L;
	private String blasting_material_name;
	/**
	 * An int, unlike the String type in Material, so it reads 0 when never set.
	 */
	private int blasting_material_type;
	private String blastingMaterialAmount;
	



	public int getBlasting_material_type() {
		return blasting_material_type;
	}

	public void setBlasting_material_type(int blasting_material_type) {
		this.blasting_material_type = blasting_material_type;
	}

	public String getBlasting_material_name() {
		return blasting_material_name;
	}

	public void setBlasting_material_name(String blasting_material_name) {
		this.blasting_material_name = blasting_material_name;
	}

	public String getBlastingMaterialAmount() {
		return blastingMaterialAmount;
	}

	public void setBlastingMaterialAmount(String blastingMaterialAmount) {
		this.blastingMaterialAmount = blastingMaterialAmount;
	}
	
	

	@Override
	public String toString() {
		// Leaves out blasting_material_type, so printed inventories show only name and amount.
		return "LeaderMaterial [blasting_material_name="
				+ blasting_material_name + ", blastingMaterialAmount="
				+ blastingMaterialAmount + "]";
	}

}
