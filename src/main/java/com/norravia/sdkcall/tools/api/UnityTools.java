package com.norravia.sdkcall.tools.api;

import android.app.Activity;

/**
 * Reaches Unity's player class by reflection, so the SDK also runs in a host without Unity.
 */
public class UnityTools {
    private static final String UNITY_PLAYER = "com.unity3d.player.UnityPlayer";

    /**
     * Null when the host has no Unity player class.
     */
    public static Class<?> getUnityClass() {
        try {
            return Class.forName(UNITY_PLAYER);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Activity getUnityInstance() {
        try {
            return (Activity) getUnityClass().getField("currentActivity").get(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Throws when Unity is absent or refuses the message, so the caller can fall back.
     */
    public static void sendUnityMessage(String gameObject, String method, String message) throws Exception {
        Class<?> unity = getUnityClass();
        if (unity == null) {
            throw new ClassNotFoundException(UNITY_PLAYER);
        }
        unity.getMethod("UnitySendMessage", String.class, String.class, String.class).invoke(null, gameObject, method, message);
    }
}
