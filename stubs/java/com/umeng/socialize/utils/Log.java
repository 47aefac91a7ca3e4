/*
 * Stand-in for the UMeng share SDK's logger (not served): writes to the Android log.
 */
package com.umeng.socialize.utils;

public final class Log {
    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
