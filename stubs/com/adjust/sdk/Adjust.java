// Stand-in for the Adjust attribution SDK: tracks whether a session is running; nothing is sent.
package com.adjust.sdk;

public class Adjust {
    static AdjustConfig config;
    public static boolean sessionRunning;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    /**
     * A session runs only once Adjust was started with an app token.
     */
    public static void onResume() {
        sessionRunning = config != null && config.appToken != null;
    }

    public static void onPause() {
        sessionRunning = false;
    }
}
