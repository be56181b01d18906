// Stand-in for Google Play services' Status: a status code and message (Serializable, so it can ride in an Intent).
package com.google.android.gms.common.api;

import java.io.Serializable;

public class Status implements Serializable {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
