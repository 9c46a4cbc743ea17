package com.galrafen.baopo.model;

import java.io.Serializable;

/**
 * 保管员, an entry of LeaderStoreRoomDetail's custodianList.
 */
public class LeaderCustodian implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Only the name is held; nothing else about the custodian is kept here.
	 */
	private String user_name;

	public String getUser_name() {
		return user_name;
	}
}
