// Stand-in for Twitter Kit's TwitterAuthException: a failed or cancelled authorize.
package com.twitter.sdk.android.core;

public class TwitterAuthException extends TwitterException {
    public TwitterAuthException(String message) {
        super(message);
    }
}
