// Stand-in for Twitter Kit's DefaultLogger: the log level only; this stand-in logs nothing.
package com.twitter.sdk.android.core;

public class DefaultLogger {
    public DefaultLogger(int logLevel) {
    }
}
