package com.galrafen.baopo.widget.mytimeuponly;

import android.view.View;

/**
 * The wheels of widget.mytime, on a timepicker_uponly view: its callers read the same full time.
 */
public class WheelMain extends com.galrafen.baopo.widget.mytime.WheelMain {

	public WheelMain(View view) {
		// The view must have the same six wheel ids as widget.mytime's WheelMain.
		super(view);
	}
}
