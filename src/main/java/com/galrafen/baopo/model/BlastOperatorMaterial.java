/*
 * Serializable record for one blasting material line: its id, name, type and an amount, all held
 * as strings behind plain getter/setter pairs. Lists of these carry the planned and delivered
 * materials in BlastOperatorTaskDetail.
 */
package com.galrafen.baopo.model;

import java.io.Serializable;

public class BlastOperatorMaterial implements Serializable {
	private static final long serialVersionUID = 390365600884950089L;
	private String blastingMaterialId;
	private String blastingMaterialName;
	private String blastingMaterialType;
	/**
	 * Kept as text, so callers must parse it before doing arithmetic; it is null until set.
	 */
	private String explosiveAmount;// 使用量

	public String getBlastingMaterialId() {
		return blastingMaterialId;
	}

	public void setBlastingMaterialId(String blastingMaterialId) {
		this.blastingMaterialId = blastingMaterialId;
	}

	public String getBlastingMaterialName() {
		return blastingMaterialName;
	}

	public void setBlastingMaterialName(String blastingMaterialName) {
		this.blastingMaterialName = blastingMaterialName;
	}

	public String getBlastingMaterialType() {
		return blastingMaterialType;
	}

	public void setBlastingMaterialType(String blastingMaterialType) {
		this.blastingMaterialType = blastingMaterialType;
	}

	public String getExplosiveAmount() {
		return explosiveAmount;
	}

	public void setExplosiveAmount(String explosiveAmount) {
		this.explosiveAmount = explosiveAmount;
	}

	/**
	 * Prints all four fields in bracket form; this is what appears for each element when a
	 * containing list is printed.
	 */
	@Override
	public String toString() {
		return "BlastOperatorMaterial [blastingMaterialId=" + blastingMaterialId + ", blastingMaterialName="
				+ blastingMaterialName + ", blastingMaterialType=" + blastingMaterialType + ", explosiveAmount="
				+ explosiveAmount + "]";
	}

}
