// Stand-in for Twitter Kit's TwitterAuthClient: authorize starts the sign-in screen for result (request code 140);
// an OK answer with the extras id, name, token and secret signs in, any other answer fails.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> pending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        // This stub uses its own action and extras, while Twitter Kit opens the Twitter app's
        // single sign-on screen or its own web sign-in.
        Intent intent = new Intent("com.twitter.sdk.android.AUTHORIZE")
                .putExtra("consumer_key", Twitter.getInstance().getTwitterAuthConfig().getConsumerKey());
        pending = callback;
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void cancelAuthorize() {
        pending = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        String token = data == null ? null : data.getStringExtra("token");
        if (resultCode == Activity.RESULT_OK && token != null) {
            TwitterAuthToken authToken = new TwitterAuthToken(token, data.getStringExtra("secret"));
            callback.success(new Result<>(new TwitterSession(authToken, Long.parseLong(data.getStringExtra("id")), data.getStringExtra("name"))));
        } else {
            Object error = data == null ? null : data.getSerializableExtra("auth_error");
            callback.failure(error instanceof TwitterException ? (TwitterException) error
                    : new TwitterAuthException(resultCode == Activity.RESULT_CANCELED ? "Authorize canceled." : "Authorize failed."));
        }
    }
}
