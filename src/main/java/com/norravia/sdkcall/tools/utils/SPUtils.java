/*
 * Wraps the single private preferences file "norravia_sdk". put and getSharedPreference pick the
 * typed call from the runtime type of the value or default: Integer, Boolean, or otherwise String.
 * Every call fetches the file through Utils.getApp(), so Utils.init must run before the first use.
 */
package com.norravia.sdkcall.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one preferences file, read through the context Utils keeps.
 */
public class SPUtils {
    private static SPUtils instance;

    public static SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    private SPUtils() {
    }

    /**
     * Nothing is cached here, so no context is held before Utils.init.
     */
    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences("norravia_sdk", Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type is stored as text; for example, a Long 5 becomes "5". A null value
            // with putString removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, but the in-memory copy changes at once, so a
        // read right after sees the new value.
        editor.apply();
    }

    /**
     * The value is read with the type of def; a null def reads a String.
     */
    public Object getSharedPreference(String key, Object def) {
        SharedPreferences sp = sp();
        if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        }
        return sp.getString(key, (String) def);
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public void clear() {
        // This removes every key, including login_uid, the agreement version and the under-age
        // flag.
        sp().edit().clear().apply();
    }
}
