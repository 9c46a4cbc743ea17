/*
 * Carries a storehouse's live alarm snapshot as public fields, with its stocked explosives and
 * detonators held as two lists of name and amount pairs.
 */
package com.galrafen.baopo.model;

import java.util.List;

/**
 * 
 * 仓库实时预警数据
 *
 */
public class StorehouseAlarmBean {

	public String storehouse_id;
	public String storehouse_name;
	public String storehouse_add;
	public String company_name;
	public String evaluationcorporation;
	public String assessmentfilenumber;
	public String start_time;
	public String end_time;
	public String explosive_capacity;
	public String detonator_capacity;
	/**
	 * Both lists start null, so iterating one before it is assigned throws NullPointerException.
	 */
	public List<ExplosivesListBean> explosivesList;
	public List<DetonatorListBean> detonatorList;
	
	
	public  static class ExplosivesListBean {

		public String blasting_material_name;
		public String blastingMaterialAmount;
	}

	public  static class DetonatorListBean {

		public String blasting_material_name;
		public String blastingMaterialAmount;
	}
}
