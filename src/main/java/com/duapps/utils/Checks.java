/*
 * Two null guards that throw NullPointerException; checkNotNull puts the given message in the
 * exception.
 */
package com.duapps.utils;

/**
 * Argument checks that throw on null.
 */
public class Checks {

    public static void assertNotNull(Object obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNull(Object obj, String msg) {
        if (obj == null) {
            throw new NullPointerException(msg);
        }
    }
}
