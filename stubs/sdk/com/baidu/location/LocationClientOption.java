package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption, which no registry serves. The
 * stand-in LocationClient reads none of these settings: it always gives one fix per start().
 */
public class LocationClientOption {

	/**
	 * The SDK's LocationMode also has Battery_Saving and Device_Sensors.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationNotify(boolean locationNotify) {
	}

	public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
	}

	public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
	}

	public void SetIgnoreCacheException(boolean ignoreCacheException) {
	}

	public void setEnableSimulateGps(boolean enableSimulateGps) {
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
	}
}
