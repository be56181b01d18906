package com.norravia.sdkcall.volley;

/**
 * A request that got no usable answer: no connection, an HTTP error status or an unreadable body.
 */
public class SdkException extends Exception {
    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
