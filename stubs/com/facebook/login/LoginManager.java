// Stand-in for the Facebook SDK's LoginManager: logIn starts the login screen for result (request code 64206);
// an OK answer with the extras id, name and token logs in, OK without a token is an error, anything else cancels.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();
    private boolean pending;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.loginCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        pending = true;
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE);
    }

    public boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (!pending || callback == null) {
            return false;
        }
        pending = false;
        String token = data == null ? null : data.getStringExtra("token");
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (token == null) {
            callback.onError(new FacebookException("Login failed: no access token."));
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(token, data.getStringExtra("id"))));
            Profile.setCurrentProfile(new Profile(data.getStringExtra("name"))); // loaded after the log-in, as the SDK does
        }
        return true;
    }
}
