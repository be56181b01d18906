// Stand-in for Login with Amazon's AuthorizationManager: authorize waits for the sign-in page's answer, which the
// host hands to onSignInResult: OK with the extras id, name, email and token signs in, CANCELED cancels, the rest fails.
package com.amazon.identity.auth.device.api.authorization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public class AuthorizationManager {
    static User user; // the signed-in user and token
    private static String token;
    private static AuthorizeRequest pending;

    public static void authorize(AuthorizeRequest request) {
        pending = request;
    }

    // The token of the signed-in user; null when nobody is signed in.
    public static void getToken(Context context, Scope[] scopes, Listener<AuthorizeResult, AuthError> listener) {
        listener.onSuccess(new AuthorizeResult(token));
    }

    public static void onSignInResult(int resultCode, Intent data) {
        AuthorizeRequest request = pending;
        pending = null;
        if (request == null || request.context.listener == null) {
            return;
        }
        String answered = data == null ? null : data.getStringExtra("token");
        if (resultCode == Activity.RESULT_CANCELED) {
            request.context.listener.onCancel(new AuthCancellation());
        } else if (resultCode != Activity.RESULT_OK || answered == null) {
            request.context.listener.onError(new AuthError("Authorization failed."));
        } else {
            user = new User(data);
            token = answered;
            request.context.listener.onSuccess(new AuthorizeResult(answered));
        }
    }
}
