/*
 * Wraps the Helpshift SDK in static helpers. initHelpshift registers a provider with Core, then
 * installs against the activity's Application with in-app notifications enabled. showAQ opens the
 * FAQ screen with email required.
 */
package com.helpshift;

import android.app.Activity;
import android.util.Log;

import com.helpshift.exceptions.InstallException;
import com.helpshift.support.ApiConfig;
import com.helpshift.support.Support;

public class HelpshiftUtils {

    private static HelpshiftUtils instance = null;

    private HelpshiftUtils() {
    }

    public static HelpshiftUtils getInstance() {
        if (instance == null) {
            instance = new HelpshiftUtils();
        }
        return instance;
    }

    public static void initHelpshift(Activity activity, String apiKey, String domainName, String appId) {
        // Core.init is called before Core.install, so the provider is registered by the time
        // install runs.
        Core.init(All.getInstance());
        try {
            Core.install(activity.getApplication(), apiKey, domainName, appId, new InstallConfig.Builder().setEnableInAppNotification(true).build());
        } catch (InstallException e) {
            // An install failure is only logged, so the caller carries on as if setup had
            // succeeded.
            Log.e("Helpshift", "install call : ", e);
        }
        Log.d("Helpshift", "4.9.0 - is the version for gradle");
    }

    public static void showAQ(Activity activity) {
        ApiConfig.Builder builder = new ApiConfig.Builder();
        builder.setRequireEmail(true);
        Support.showFAQs(activity, builder.build());
    }
}
