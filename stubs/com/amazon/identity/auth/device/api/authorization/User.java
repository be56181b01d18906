// Stand-in for Login with Amazon's User: fetch answers the signed-in user, or an AuthError when nobody is signed in.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.content.Intent;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public class User {
    private final Intent data;

    User(Intent data) {
        this.data = data;
    }

    public static void fetch(Context context, Listener<User, AuthError> listener) {
        if (AuthorizationManager.user == null) {
            listener.onError(new AuthError("Not signed in."));
        } else {
            listener.onSuccess(AuthorizationManager.user);
        }
    }

    public String getUserId() {
        return data.getStringExtra("id");
    }

    public String getUserName() {
        return data.getStringExtra("name");
    }

    public String getUserEmail() {
        return data.getStringExtra("email");
    }
}
