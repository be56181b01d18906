package com.norravia.sdkcall;

/**
 * A result code with its text.
 */
public class ErrorEntity {
    private final int code;
    private final String message;

    public ErrorEntity(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
