package com.galrafen.baopo.widget.mytimeuponly;

import android.app.Activity;

/**
 * widget.mytime's ScreenInfo, under the name the up-only picker's callers import.
 */
public class ScreenInfo extends com.galrafen.baopo.widget.mytime.ScreenInfo {

	public ScreenInfo(Activity activity) {
		// This adds nothing to widget.mytime's ScreenInfo.
		super(activity);
	}
}
