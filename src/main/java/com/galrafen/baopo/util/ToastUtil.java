package com.galrafen.baopo.util;

import android.content.Context;

/**
 * The short toast of {@link L}, under the name some screens call.
 */
public class ToastUtil {

	public static void show(Context context, String msg) {
		// This only forwards to L.shortToast, so any change there shows here too.
		L.shortToast(context, msg);
	}
}
