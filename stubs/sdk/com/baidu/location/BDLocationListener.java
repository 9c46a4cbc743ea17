package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocationListener, which no registry serves: what
 * LocationClient calls with each fix.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
