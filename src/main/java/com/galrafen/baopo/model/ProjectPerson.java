package com.galrafen.baopo.model;

import java.io.Serializable;

/**
 * 项目人员, an entry of ProjectDetail's projectPersonList. userType is the role code "1".."6".
 */
public class ProjectPerson implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This is a String code, so compare it with equals against "1".."6", not as a number.
	 */
	private String userType;
	private String user_name;

	public String getUserType() {
		return userType;
	}

	public String getUser_name() {
		return user_name;
	}
}
