/*
 * For each item, asks the ActivityManager to kill the app's background processes by package name,
 * then marks the item killed. The entry flagged isSelf is skipped.
 */
package com.galneto.ramcleaner.util;

import android.app.ActivityManager;
import android.content.Context;

import com.galneto.ramcleaner.process.ProcessItem;

import java.util.List;

/**
 * Kills the background processes of the given apps; the app's own entry is left alone.
 */
public class ProcessKiller {

    public interface Callback {
    }

    public static void kill(Context context, List<ProcessItem> items, Callback callback) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ProcessItem item : items) {
            if (item.isSelf) {
                continue;
            }
            am.killBackgroundProcesses(item.packageName);
            // killed only records that the request was made, because killBackgroundProcesses
            // returns nothing to check.
            item.killed = true;
        }
    }
}
