/*
 * Turns the memory figures read by the app's helper into a used percent and then, measured against
 * the stored threshold, into either the memory-overload scene or null.
 */
package com.duapps.scene;

import android.content.Context;

/**
 * Memory figures for the scenes, from /proc/meminfo.
 */
public class MemoryUtils {
    /** The share of memory in use, 0..100; 0 when /proc/meminfo cannot be read. */
    public static int getUsedPercent() {
        int[] info = com.galneto.smartcooler.util.MemoryUtils.readMemInfo();
        // The helper's array is read as free memory at index 0 and total memory at index 1.
        int free = info[0];
        int total = info[1];
        if (total <= 0) {
            return 0;
        }
        // Computed in long so that large counts do not overflow: free 1,000,000 of a total of
        // 4,000,000 gives 3,000,000 * 100 / 4,000,000 = 75.
        return (int) ((total - free) * 100L / total);
    }

    /** The memory scene when the memory in use has reached its threshold, else null. */
    public static SceneType getSceneType(Context context) {
        // Reaching the threshold exactly counts; a used percent of 0 only qualifies when the
        // threshold is 0 or less.
        if (getUsedPercent() >= SceneUtils.getThreshold(context, SceneType.BG_MEM_OVERLOAD)) {
            return SceneType.BG_MEM_OVERLOAD;
        }
        return null;
    }
}
