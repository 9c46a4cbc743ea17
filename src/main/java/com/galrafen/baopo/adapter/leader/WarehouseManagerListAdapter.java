package com.galrafen.baopo.adapter.leader;

import android.content.Context;

import com.galrafen.baopo.model.LeaderPerson;

import java.util.ArrayList;

/**
 * 保管员、安全员、爆破员列表：姓名、作业证号、电话。
 */
public class WarehouseManagerListAdapter extends EngineerListAdapter {

	public WarehouseManagerListAdapter(ArrayList<LeaderPerson> list, Context context) {
		super(list, context);
	}

	@Override
	protected String getLevel(LeaderPerson person) {
		return person.getWorkpermitNO();
	}
}
