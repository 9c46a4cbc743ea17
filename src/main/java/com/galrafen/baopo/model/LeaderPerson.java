package com.galrafen.baopo.model;

import java.io.Serializable;

/**
 * 人员 as the leader's AppUserList.app lists them (engineers, blast operators, safety officers,
 * warehouse managers).
 */
public class LeaderPerson implements Serializable {
	private static final long serialVersionUID = 1L;

	private String user_name;
	private String skillLevel; // 工程技术人员级别 1..4
	private String phone;
	private String workpermitNO;

	public String getUser_name() {
		return user_name;
	}

	public String getSkillLevel() {
		return skillLevel;
	}

	public String getPhone() {
		return phone;
	}

	public String getWorkpermitNO() {
		return workpermitNO;
	}
}
