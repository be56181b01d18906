package com.norravia.sdkcall.tools.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id: ANDROID_ID, or a random UUID where that is missing or a new device was asked for.
 */
public class GetDeviceId {

    public interface Callback {
        void onSuccess(String result);
    }

    public static void getDeviceStringId(Context context, Callback callback) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id) || NorraViaUtils.getInstance().isNewDevice()) {
            id = UUID.randomUUID().toString();
        }
        callback.onSuccess(id);
    }
}
