/*
 * Reuses all of EngineerListAdapter's row binding and changes only the level column. Here that
 * column shows the person's work-permit number as stored.
 */
package com.galrafen.baopo.adapter.leader;

import android.content.Context;

import com.galrafen.baopo.model.LeaderPerson;

import java.util.ArrayList;

/**
 * 领导查看的保管员/安全员/爆破员列表：同工程师列表，等级一栏显示作业证号。
 */
public class WarehouseManagerListAdapter extends EngineerListAdapter {

	public WarehouseManagerListAdapter(ArrayList<LeaderPerson> list, Context mContext) {
		super(list, mContext);
	}

	@Override
	protected String getLevel(LeaderPerson person) {
		return person.getWorkpermitNO();
	}
}
