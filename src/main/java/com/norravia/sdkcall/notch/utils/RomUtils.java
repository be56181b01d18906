/*
 * Reads Build.MANUFACTURER afresh on each getRomInfo call and wraps it in a RomInfo, whose getName
 * returns that string unchanged.
 */
package com.norravia.sdkcall.notch.utils;

import android.os.Build;

/**
 * The device's maker, as the build names it.
 */
public class RomUtils {

    public static RomInfo getRomInfo() {
        return new RomInfo(Build.MANUFACTURER);
    }

    public static class RomInfo {
        private final String name;

        RomInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
