/*
 * Reuses TaskFragment's paging and refresh, overriding only the list URL and an adapter built with
 * refunding set, so a tapped row opens the refund confirmation.
 */
package com.galrafen.baopo.activity.warehousemanager;

import com.galrafen.baopo.adapter.BlastingTaskAdapter;
import com.galrafen.baopo.model.BlastingTask;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.Constants;

import java.util.ArrayList;

/**
 * 退库列表（库管员、爆破员共用）。点击一行打开退库确认，"type" 为库管员或爆破员。
 */
public class RefundingFragment extends TaskFragment {

	@Override
	protected BlastingTaskAdapter createAdapter(ArrayList<BlastingTask> list, User user) {
		return new BlastingTaskAdapter(getActivity(), list, user, true);
	}

	@Override
	protected String getListUrl() {
		return Constants.WAREHOUSE_MANAGER_REFUNDING_LIST;
	}
}
