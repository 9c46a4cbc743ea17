/*
 * Returns true only when both the longitude and latitude preferences are stored and non-empty,
 * since a missing key reads as empty.
 */
package com.galrafen.baopo.util;

import android.content.SharedPreferences;

public class OfflineDataUtils {

	public static boolean isOfflineDataExist(SharedPreferences sp) {
		String offLineLongitude = sp.getString("longitude", "");
		String offLineLatitude = sp.getString("latitude", "");
		if (offLineLatitude.equals("") || offLineLongitude.equals("")) {
			return false;
		}
		return true;
	}

}
