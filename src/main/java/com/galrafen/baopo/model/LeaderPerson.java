package com.galrafen.baopo.model;

import java.io.Serializable;

/**
 * 人员 as the leader's AppUserList.app lists them (engineers, blast operators, safety officers,
 * warehouse managers). Its fields come with the adapters that show them.
 */
public class LeaderPerson implements Serializable {
	private static final long serialVersionUID = 1L;
}
