// Stand-in for Adjust's start-up options.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";
    final String appToken;

    /**
     * Context and environment are ignored in this stub; only the app token is kept.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
    }
}
