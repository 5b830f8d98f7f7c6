/*
 * Adds up the per-process PSS values that MemoryUtils.readProcessPss returns for the pids, giving
 * one total in KB.
 */
package com.galneto.ramcleaner.util;

import android.app.ActivityManager;

import com.galneto.smartcooler.util.MemoryUtils;

/**
 * Sums the memory of a group of processes.
 */
public class MemoryCalculator {

    /**
     * Total PSS of the given pids, in KB.
     */
    public static int getTotalPss(ActivityManager am, int[] pids) {
        int total = 0;
        for (int pss : MemoryUtils.readProcessPss(am, pids)) {
            total += pss;
        }
        return total;
    }
}
