/*
 * Shows a toast with the given text on the given context, for a long or a short time.
 */
package com.galrafen.baopo.util;

import android.content.Context;
import android.widget.Toast;

public class L {

	public static void longToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void shortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
