package com.baidu.location;

import java.util.List;

/**
 * Stand-in for the Baidu location SDK's BDLocation, which no registry serves: one fix as
 * LocationClient builds it from the device (platform coordinates, address and places from the
 * platform Geocoder, either of these null when the Geocoder has none).
 */
public class BDLocation {
	private double latitude;
	private double longitude;
	private String addrStr;
	private List<Poi> poiList;

	BDLocation(double latitude, double longitude, String addrStr, List<Poi> poiList) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.poiList = poiList;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public List<Poi> getPoiList() {
		return poiList;
	}
}
