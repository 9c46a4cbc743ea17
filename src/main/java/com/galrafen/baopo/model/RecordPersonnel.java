package com.galrafen.baopo.model;

import java.io.Serializable;

/**
 * 项目备案人员 (ProjectRecordPersonnelList.app). One person is one user_id: equals and hashCode
 * follow it, so choosing the same person twice keeps one entry.
 */
public class RecordPersonnel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String user_id;

	public String getName() {
		return name;
	}

	public String getUser_id() {
		return user_id;
	}

	@Override
	public boolean equals(Object o) {
		// Only user_id counts. Entries with different names but the same id are equal, and two
		// entries without an id are equal too.
		return o instanceof RecordPersonnel
				&& (user_id == null ? ((RecordPersonnel) o).user_id == null : user_id.equals(((RecordPersonnel) o).user_id));
	}

	@Override
	public int hashCode() {
		return user_id == null ? 0 : user_id.hashCode();
	}
}
