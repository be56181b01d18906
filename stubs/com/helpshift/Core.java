// Stand-in for Helpshift's core: keeps the provider and checks the install keys; no support server is reached.
package com.helpshift;

import android.app.Application;
import android.text.TextUtils;

import com.helpshift.exceptions.InstallException;

public class Core {
    static All provider;

    public static void init(All all) {
        provider = all;
    }

    public static void install(Application application, String apiKey, String domainName, String appId, InstallConfig config) throws InstallException {
        if (provider == null || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(domainName) || TextUtils.isEmpty(appId)) {
            throw new InstallException("Helpshift needs init and non-empty apiKey, domainName and appId");
        }
    }
}
