// Stand-in for Google Sign-In's GoogleSignIn: reads the sign-in screen's answer; an answer without an account fails with
// its "googleSignInStatus" extra, or with 12501 (cancelled) when it has none.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.getStringExtra("id") != null) {
            return new Task<>(new GoogleSignInAccount(data), null);
        }
        Object status = data == null ? null : data.getSerializableExtra("googleSignInStatus");
        return new Task<>(null, new ApiException(status instanceof Status ? (Status) status : new Status(12501, "Sign-in cancelled.")));
    }
}
