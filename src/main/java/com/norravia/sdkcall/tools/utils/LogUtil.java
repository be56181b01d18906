package com.norravia.sdkcall.tools.utils;

import android.util.Log;

/**
 * Logs under one tag, only while the debug flag that SDKInit hands in is set.
 */
public class LogUtil {
    private static final String TAG = "NorraVia";
    public static boolean isDebug = false;

    public static void e(Object msg) {
        if (isDebug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void d(Object msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(Object msg) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(Object msg) {
        if (isDebug) {
            Log.w(TAG, String.valueOf(msg));
        }
    }
}
