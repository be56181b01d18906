package com.norravia.sdkcall.tools.api;

/**
 * The operation whose answer the game is waiting for.
 */
public enum SDKStatus {
    Others, LOGIN, PAY, LINK, UNLINK
}
