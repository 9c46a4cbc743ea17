package com.galrafen.baopo.interf;

/**
 * Declares a single no-argument callback that returns nothing; implementers decide what happens
 * when it fires.
 */
public interface OnTabReselectListener {
	void onTabReselect();
}
