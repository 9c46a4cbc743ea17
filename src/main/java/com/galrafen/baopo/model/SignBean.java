package com.galrafen.baopo.model;

/**
 * 签到Bean
 *
 */

public class SignBean{
	/**
	 * Public fields with no accessors, so every field is read and written directly.
	 */
	public String sign_mes;  //签到描述
	public String sign_add; //签到地址
	public String gmt_create; //签到时间
	public String path;
	public String sign_type; //签到类型


	

}
