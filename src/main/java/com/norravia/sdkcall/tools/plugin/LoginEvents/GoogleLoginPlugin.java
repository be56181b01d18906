/*
 * Starts Google sign-in from the activity given to init and records the platform and action in
 * static fields. It then turns the 121212 activity result into a FacebookPlugin.signedIn or failed
 * call. init must run before login, link or unlink, because signIn uses both the activity and the
 * client that init creates. Calling signIn again before the result arrives overwrites the pending
 * platform and action.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.norravia.sdkcall.tools.utils.LogUtil;

/**
 * Google sign-in for login, link and unlink (platform 5). GooglePlayLoginPlugin does the same for Play Games (8);
 * both share one pending sign-in, so the 121212 result ends whichever is pending, once.
 */
public class GoogleLoginPlugin {
    public static final int RC_SIGN_IN = 121212;
    private static final GoogleLoginPlugin instance = new GoogleLoginPlugin(5, GoogleSignInOptions.DEFAULT_SIGN_IN);
    /**
     * Static, so either instance's onActivityResult can finish a sign-in, whichever instance
     * started it.
     */
    private static int pendingPlatform; // 0: no sign-in pending
    private static int pendingAction;
    private final int platform;
    private final GoogleSignInOptions options;
    private Activity activity;
    private GoogleSignInClient client;

    /**
     * Package-private so that GooglePlayLoginPlugin can pass platform 8 and the games options.
     */
    GoogleLoginPlugin(int platform, GoogleSignInOptions options) {
        this.platform = platform;
        this.options = options;
    }

    public static GoogleLoginPlugin getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        client = GoogleSignIn.getClient(activity, options);
    }

    public void login() {
        signIn(10001);
    }

    public void link() {
        signIn(10002);
    }

    public void unlink() {
        signIn(10003);
    }

    private void signIn(int action) {
        pendingPlatform = platform;
        pendingAction = action;
        activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns at once for other request codes, or when nothing is pending. A second delivery
        // of 121212 therefore does nothing.
        if (requestCode != RC_SIGN_IN || pendingPlatform == 0) {
            return;
        }
        int platform = pendingPlatform;
        // Cleared before the result is read, so the sign-in counts as handled even when getResult
        // throws. pendingAction is read only while a sign-in is pending.
        pendingPlatform = 0;
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            // Platform 5 sends the account e-mail as the name; platform 8 sends the display name.
            FacebookPlugin.signedIn(pendingAction, platform, account.getId(), platform == 5 ? account.getEmail() : account.getDisplayName(), account.getIdToken());
        } catch (ApiException e) {
            LogUtil.e("google sign-in failed:" + e.getMessage());
            // 12501: the user cancelled the sign-in.
            FacebookPlugin.failed(pendingAction, platform, e.getStatusCode() == 12501 ? 100220 : 100221);
        }
    }
}
