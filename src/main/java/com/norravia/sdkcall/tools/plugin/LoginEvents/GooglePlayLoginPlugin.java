package com.norravia.sdkcall.tools.plugin.LoginEvents;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Play Games sign-in (platform 8): GoogleLoginPlugin's flow with the games sign-in options.
 */
public class GooglePlayLoginPlugin extends GoogleLoginPlugin {
    private static final GooglePlayLoginPlugin instance = new GooglePlayLoginPlugin();

    private GooglePlayLoginPlugin() {
        super(8, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
    }

    public static GooglePlayLoginPlugin getInstance() {
        return instance;
    }
}
