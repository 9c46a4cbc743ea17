package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush Android SDK, which no registry serves. No push arrives: the
 * application's start-up calls run and do nothing.
 */
public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Empty here; the real SDK's init starts its push service.
     */
    public static void init(Context context) {
    }
}
