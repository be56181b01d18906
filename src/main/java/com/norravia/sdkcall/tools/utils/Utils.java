package com.norravia.sdkcall.tools.utils;

import android.content.Context;

/**
 * Keeps the application context that SDKInit hands in.
 */
public class Utils {
    private static Context app;

    public static void init(Context context) {
        app = context.getApplicationContext();
    }

    public static Context getApp() {
        return app;
    }
}
