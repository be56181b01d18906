// Stand-in for Unity's player class: the running game's activity and the message channel to its scripts.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Prints "object.method: message", as a Unity script would receive it; refuses without a running player.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        if (currentActivity == null) {
            throw new IllegalStateException("no Unity player is running");
        }
        System.out.println(gameObject + "." + method + ": " + message);
    }
}
