package com.galrafen.baopo.model;

/**
 * One row of the store's stock list: material name (left), amount (right), and type 0 炸药 or
 * 1 雷管.
 */
public class ExplosiveAndDetonator {
	private String left;
	private String right;
	/**
	 * The adapter shows 0 (the default) as 公斤 and every other value as 发.
	 */
	private int type;

	public String getLeft() {
		return left;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
