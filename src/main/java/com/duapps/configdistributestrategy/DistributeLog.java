/*
 * Sends info and error messages to the Android log under one fixed tag.
 */
package com.duapps.configdistributestrategy;

import android.util.Log;

class DistributeLog {

    private static final String TAG = "DistributeStrategy";

    static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
