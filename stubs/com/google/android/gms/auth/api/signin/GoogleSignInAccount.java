// Stand-in for Google Sign-In's GoogleSignInAccount: the account the sign-in screen answered (extras id, email, name, token).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInAccount {
    private final Intent data;

    GoogleSignInAccount(Intent data) {
        this.data = data;
    }

    public String getId() {
        return data.getStringExtra("id");
    }

    public String getEmail() {
        return data.getStringExtra("email");
    }

    public String getDisplayName() {
        return data.getStringExtra("name");
    }

    public String getIdToken() {
        return data.getStringExtra("token");
    }
}
