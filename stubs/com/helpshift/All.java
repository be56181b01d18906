// Stand-in for Helpshift's provider of all its features.
package com.helpshift;

public class All {
    private static final All INSTANCE = new All();

    public static All getInstance() {
        return INSTANCE;
    }
}
