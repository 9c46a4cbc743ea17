/*
 * Picks a location provider, preferring GPS over network, and returns that provider's last known
 * fix. When no provider is enabled or the lookup throws, it returns a Location at latitude 0 and
 * longitude 0. The manager, provider and location live in static fields that each call overwrites.
 */
package com.galrafen.baopo.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import java.util.List;

public class LocationUtils {
	private static LocationManager locationManager;
	private static String locationProvider = null;
	private static Location location;

	public LocationUtils() {
	}

	public static Location getLocation(Context context) {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 获取所有可用的位置提供器
		List<String> providers = locationManager.getProviders(true);
		if (providers.contains(LocationManager.GPS_PROVIDER)) {
			// 如果是GPS
			locationProvider = LocationManager.GPS_PROVIDER;
		} else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			// 如果是Network
			locationProvider = LocationManager.NETWORK_PROVIDER;
		} else {
			location = new Location("");
			location.setLatitude(0);
			location.setLongitude(0);
			Toast.makeText(context, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
			return location;
		}
		// 获取Location
		try {
			// getLastKnownLocation returns null when the provider has no stored fix, so callers
			// may receive null, and a missing permission throws SecurityException, which the catch
			// below handles.
			location = locationManager.getLastKnownLocation(locationProvider);
		} catch (Exception e) {
			e.printStackTrace();
			location = new Location("");
			location.setLatitude(0);
			location.setLongitude(0);
			return location;
		}
		return location;
	}
}
