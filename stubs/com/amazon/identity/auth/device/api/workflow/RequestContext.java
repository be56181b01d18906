// Stand-in for Login with Amazon's RequestContext: holds the AuthorizeListener that authorize answers.
package com.amazon.identity.auth.device.api.workflow;

import android.content.Context;

import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;

public class RequestContext {
    public AuthorizeListener listener; // answered by AuthorizationManager.onSignInResult

    public static RequestContext create(Context context) {
        return new RequestContext();
    }

    public void registerListener(AuthorizeListener listener) {
        this.listener = listener;
    }

    // Answers reach the listener as they come, so there is nothing left to deliver here.
    public void onResume() {
    }
}
