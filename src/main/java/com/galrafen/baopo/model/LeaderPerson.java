package com.galrafen.baopo.model;

import java.io.Serializable;

/**
 * 人员 as the leader's AppUserList.app lists them (engineers, blast operators, safety officers,
 * warehouse managers).
 */
public class LeaderPerson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_name;
	private String skillLevel;// 工程师等级 1初级/D 2中级/C 3高级/B 4高级/A
	/**
	 * WarehouseManagerListAdapter shows this in the level column, where EngineerListAdapter maps
	 * skillLevel instead.
	 */
	private String workpermitNO;
	private String phone;

	public String getUser_name() {
		return user_name;
	}

	public String getSkillLevel() {
		return skillLevel;
	}

	public String getWorkpermitNO() {
		return workpermitNO;
	}

	public String getPhone() {
		return phone;
	}
}
