/*
 * Treats the build as an emulator when any one of several known fingerprint, model, maker,
 * hardware or product markers matches.
 */
package com.norravia.sdkcall.tools.utils;

import android.os.Build;

/**
 * Tells an emulator from a device by the build's fields.
 */
public class DeviceUuidFactory {

    public static boolean isVirtual() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion") || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu") || Build.PRODUCT.startsWith("sdk");
    }

    /**
     * Gives the same answer as isVirtual, under a second name.
     */
    public static boolean isVir() {
        return isVirtual();
    }
}
