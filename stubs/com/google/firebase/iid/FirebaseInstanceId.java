// Stand-in for Firebase instance ids: one random token for this app install; no messaging server is reached.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
