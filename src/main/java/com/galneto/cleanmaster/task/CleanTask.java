package com.galneto.cleanmaster.task;

import android.content.Context;

import com.galneto.cleanmaster.model.CleanSettings;
import com.galneto.smartcooler.settings.AppConstants;

import java.io.File;
import java.util.HashSet;

public abstract class CleanTask {

    protected Context context;
    protected TaskHost host;
    protected CleanSettings settings;

    public abstract void onProgress(int progress);

    /**
     * Volatile so a cancel from another thread is seen by the running task.
     */
    protected volatile boolean cancelled = false;
    protected boolean running = false;

    static HashSet<String> whiteList = new HashSet<String>();

    static {
        whiteList.add("com.dianxinos.optimizer.cleanduplay");
        whiteList.add("com.dianxinos.optimizer.duplay");
        whiteList.add("com.dianxinos.dxbs");
        whiteList.add("com.dianxinos.dxbs.paid");
        whiteList.add("com.dianxinos.powermanager");
        whiteList.add(AppConstants.packageName);
        whiteList.add("com.duapps.dulauncher");
    }

    public CleanTask(Context context, TaskHost host) {
        this.context = context;
        this.host = host;
        // host must be non-null; settings are read once here.
        this.settings = this.host.getSettings();
    }

    public void cancel() {
        this.cancelled = true;
        running = false;
    }

    // Share of totalCount for the part at index when split into partCount parts; the last part takes the remainder.
    public static int computeShare(int totalCount, int index, int partCount) {
        // A non-positive total or part count, or an index past the last part, yields 0.
        if (totalCount > 0 && partCount > 0 && index < partCount) {

            if (index < partCount - 1) {
                // Each share is the difference of two floored cut points, so the shares always add
                // up to the total; e.g. 10 over 3 parts gives 3, 3 and last 10 - 20/3 = 4.
                int cutAfter = (1 + index) * totalCount / partCount;
                int cutBefore = index * totalCount / partCount;
                return cutAfter - cutBefore;
            } else {
                return totalCount - (partCount - 1) * totalCount / partCount;
            }
        }

        return 0;
    }

    // Splits totalCount over the given paths in proportion to their entry counts; the last path takes the remainder.
    public static int[] distributeCount(String basePath, String[] dirs, int totalCount) {
        // No paths or a zero count gives null rather than an array.
        if (dirs == null || dirs.length < 1 || 0 == totalCount) {

            return null;
        }

        int[] slices = new int[dirs.length];

        if (slices.length == 1) {
            slices[0] = totalCount;
            return slices;
        }
        int total = 0;
        File dir;
        for (int i = 0; i < dirs.length; i++) {
            if (null == basePath) {
                dir = new File(dirs[i]);
            } else {
                dir = new File(basePath, dirs[i]);
            }
            // A missing path weighs 0; a plain file or an empty or unlistable directory weighs 1.
            if (dir.exists()) {
                if (dir.isDirectory()) {
                    String[] entries = dir.list();
                    if (entries != null && entries.length > 0) {
                        slices[i] = entries.length;
                        total += slices[i];
                    } else {
                        slices[i] = 1;
                        total += 1;
                    }
                } else {
                    slices[i] = 1;
                    total += 1;
                }
            } else {
                slices[i] = 0;
            }
        }

        // Scale each weight to totalCount with floor division; the last path takes the remainder
        // so the sum stays exact, e.g. weights 3, 1, 2 with totalCount 10 give 5, 1, 4. With no
        // weight at all (no path exists) the last path takes the whole count.
        int assigned = 0;
        for (int i = 0; i < dirs.length - 1; i++) {
            slices[i] = total == 0 ? 0 : (slices[i] * totalCount) / total;
            assigned += slices[i];
        }

        slices[dirs.length - 1] = totalCount - assigned;

        return slices;
    }


    public boolean isRunning() {
        return running;
    }
}
