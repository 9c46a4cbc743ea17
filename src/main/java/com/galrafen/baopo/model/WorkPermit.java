/*
 * Holds a blaster's permit as strings: a type code, a permit number and a level code. It is
 * serializable, so a User carrying it can be serialized.
 */
package com.galrafen.baopo.model;

import java.io.Serializable;

public class WorkPermit implements Serializable{
	private static final long serialVersionUID = -3861042331768353881L;
	/**
	 * The codes are strings, so compare them with equals, not ==.
	 */
	private String type;//类型:0 大爆破员，1 普通爆破员
	private String workpermitNO;
	private String level;//工种 1代表骨干、2代表个人
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getWorkpermitNO() {
		return workpermitNO;
	}
	public void setWorkpermitNO(String workpermitNO) {
		this.workpermitNO = workpermitNO;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	@Override
	public String toString() {
		return "WorkPermit [type=" + type + ", workpermitNO=" + workpermitNO
				+ ", level=" + level + "]";
	}
	
}
