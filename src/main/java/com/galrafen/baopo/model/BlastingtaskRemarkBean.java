package com.galrafen.baopo.model;

import java.io.Serializable;

/**
 * 监理检查结果 of a task: check1..check4 are "0" 合格 or "1" 不合格, remarkcontent the remark.
 */
public class BlastingtaskRemarkBean implements Serializable {
	/**
	 * Kept at 1 so serialized copies still read back after fields are added. Removing or retyping
	 * a field breaks that.
	 */
	private static final long serialVersionUID = 1L;
	private String check1;
	private String check2;
	private String check3;
	private String check4;
	private String remarkcontent;

	public String getCheck1() {
		return check1;
	}

	public String getCheck2() {
		return check2;
	}

	public String getCheck3() {
		return check3;
	}

	public String getCheck4() {
		return check4;
	}

	public String getRemarkcontent() {
		return remarkcontent;
	}
}
