/*
 * Collects the root folders of the mounted external storages, reading each secondary root back
 * from the app's own files folder on that volume.
 */
package com.galneto.cleanmaster.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StoragePathUtils {
    /**
     * The roots of the mounted external storages: the primary one first, then each secondary
     * storage, found from the app's own external files folder on it (…/Android/data/&lt;pkg&gt;/files).
     */
    public static String[] getStoragePaths(Context context) {
        List<String> paths = new ArrayList<String>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        // getExternalFilesDirs gives one folder per volume and may hold null for a volume that is
        // unavailable.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                int cut = path.indexOf("/Android/data/");
                // Example: "/storage/sdcard1/Android/data/pkg/files" is cut to "/storage/sdcard1";
                // a path without that part, or starting with it, is skipped.
                if (cut > 0) {
                    String root = path.substring(0, cut);
                    // The primary volume comes back here too, so this check keeps it from being
                    // listed twice when the strings match.
                    if (!paths.contains(root)) {
                        paths.add(root);
                    }
                }
            }
        }
        return paths.toArray(new String[paths.size()]);
    }
}
