/*
 * Models the signed-in account: organisation, user identity, state, token, file URL, ID card,
 * type, a version number and the work permit. It is a serializable holder with paired getters and
 * setters and a toString that prints every field. The nested WorkPermit is printed through its own
 * toString.
 */
package com.galrafen.baopo.model;

import java.io.Serializable;

/**
 * 登陆账户信息model
 */
public class User implements Serializable{

	/**
	 * Fixed so that serialized accounts stay readable after edits to the class; changing it makes
	 * earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = -8252681240161663228L;
	private String OrgID;
	private String OrgName;
	private String UserId;
	private String UserName;
	private String UserState;
	private String UserToken;
	private String fileUrl;
	private String userIdcard;
	private String userType;
	/**
	 * Boxed Integer, so it is null until set, and unboxing it to int at that point throws
	 * NullPointerException.
	 */
	private Integer versionCode;
	//爆破工个人资料内容
	private WorkPermit workpermit;
	
	public String getOrgID() {
		return OrgID;
	}
	/**
	 * Parameter names differ in case from the capitalized fields, so the plain assignment reaches
	 * the field without this.
	 */
	public void setOrgID(String orgID) {
		OrgID = orgID;
	}
	public String getOrgName() {
		return OrgName;
	}
	public void setOrgName(String orgName) {
		OrgName = orgName;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserState() {
		return UserState;
	}
	public void setUserState(String userState) {
		UserState = userState;
	}
	public String getUserToken() {
		return UserToken;
	}
	public void setUserToken(String userToken) {
		UserToken = userToken;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public String getUserIdcard() {
		return userIdcard;
	}
	public void setUserIdcard(String userIdcard) {
		this.userIdcard = userIdcard;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public Integer getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}
	public WorkPermit getWorkpermit() {
		return workpermit;
	}
	public void setWorkpermit(WorkPermit workpermit) {
		this.workpermit = workpermit;
	}
	/**
	 * String concatenation prints any unset field, including the permit, as the text null instead
	 * of failing.
	 */
	@Override
	public String toString() {
		return "User [OrgID=" + OrgID + ", OrgName=" + OrgName + ", UserId="
				+ UserId + ", UserName=" + UserName + ", UserState="
				+ UserState + ", UserToken=" + UserToken + ", fileUrl="
				+ fileUrl + ", userIdcard=" + userIdcard + ", userType="
				+ userType + ", versionCode=" + versionCode + ", workpermit="
				+ workpermit + "]";
	}

	
}
