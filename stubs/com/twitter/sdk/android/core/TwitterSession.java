// Stand-in for Twitter Kit's TwitterSession: the signed-in user's id, name and token.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final TwitterAuthToken authToken;
    private final long id;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long id, String userName) {
        this.authToken = authToken;
        this.id = id;
        this.userName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }
}
