/*
 * Opens the app's private preferences under one fixed name, so every caller reaches the same file.
 * setStringSharedPerference writes one key through commit, which finishes writing before it
 * returns.
 */
package com.galrafen.baopo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one preferences file of the app ("userInfo", "latitude", "longitude", "offlineBlastTime").
 */
public class SpUtil {
	private static final String NAME = "baopo";
	private static SpUtil instance;

	private SpUtil() {
	}

	public static SpUtil getInstance() {
		if (instance == null) {
			instance = new SpUtil();
		}
		return instance;
	}

	public static SharedPreferences getSharePerference(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void setStringSharedPerference(SharedPreferences sp, String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
