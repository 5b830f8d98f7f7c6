/*
 * Supplies one fixed wait, 10 * 1000 = 10,000 milliseconds, through a getter rather than the
 * private constant.
 */
package com.galneto.smartcooler.util;

public class Delays {

    private static final long DEFAULT_DELAY = 10 * 1000L;

    /** Milliseconds to wait before a deferred refresh. */
    public static long getDefaultDelay() {
        return DEFAULT_DELAY;
    }
}
