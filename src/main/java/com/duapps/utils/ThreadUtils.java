/*
 * A guard that throws unless the caller is on the main thread.
 */
package com.duapps.utils;

import android.os.Looper;

public class ThreadUtils {

    /** Throws when not called on the main thread. */
    public static void checkMainThread() {
        // A thread without a looper gets null here, so it fails the check too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not on the main thread");
        }
    }
}
