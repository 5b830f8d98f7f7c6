/*
 * Measures the data partition with StatFs; the context is not used.
 */
package com.duapps.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Internal storage totals, in bytes.
 */
public class StorageUtils {

    public static long getTotalBytes(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Block count times block size; the long getters avoid int overflow on large partitions.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getFreeBytes(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Available blocks are the ones an app may use, which can be fewer than the free ones.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
