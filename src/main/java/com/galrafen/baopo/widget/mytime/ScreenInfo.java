package com.galrafen.baopo.widget.mytime;

import android.app.Activity;

/**
 * The height of the activity's display, in pixels.
 */
public class ScreenInfo {
	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	public int getHeight() {
		// The size is read on each call, so it follows rotation.
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
