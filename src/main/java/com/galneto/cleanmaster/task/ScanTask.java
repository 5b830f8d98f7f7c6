/*
 * Walks every external storage root on one worker thread, adding what it finds to the shared
 * CleanSettings and reporting each find and each progress step to the listener as it goes. Each
 * root gets a share of 100 progress points, split again over its top entries; the Android folder
 * is judged package by package, and other entries are walked for APKs, temp files and thumbnail
 * folders. The end is posted once to the main thread, whether the walk completes or is stopped. A
 * clean deletes the chosen items on a second worker thread.
 */
package com.galneto.cleanmaster.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galneto.cleanmaster.apk.ApkFileCache;
import com.galneto.cleanmaster.apk.ApkFileEntry;
import com.galneto.cleanmaster.model.CleanType;
import com.galneto.cleanmaster.model.item.CacheItem;
import com.galneto.cleanmaster.model.item.CleanItem;
import com.galneto.cleanmaster.pkg.InstalledPackage;
import com.galneto.cleanmaster.pkg.InstalledPackageCache;
import com.galneto.cleanmaster.util.MediaAwareFile;
import com.galneto.cleanmaster.util.MimeTypeUtil;
import com.galneto.cleanmaster.util.StoragePathUtils;
import com.galneto.cleanmaster.model.CleanSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Scans the external storages for trash on a worker thread and deletes what the user picks.
 * Under Android/data and Android/obb a package folder is the cache of an installed app (its
 * "cache" subfolder) or the residue of an uninstalled one; elsewhere APK files and temporary files
 * are trash. Progress is split over the storages and their top folders by weight.
 */
public class ScanTask extends CleanTask {
    private static final String APK_MIME = "application/vnd.android.package-archive";
    /**
     * Depth limit for walk below each top entry of a root.
     */
    private static final int MAX_DEPTH = 8;

    private final TrashEventListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first finish call only, so the end is posted once even when forceFinish and the
     * scan thread both call finish.
     */
    private final AtomicBoolean finished = new AtomicBoolean();
    /**
     * Running total in points; each step adds its share to it.
     */
    private int progress;
    private long foundSize;
    private String currentPath;

    public ScanTask(Context context, TaskHost host, TrashEventListener listener) {
        super(context, host);
        this.listener = listener;
    }

    void start() {
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The finally clears running and reports the end even if scan throws.
                    scan();
                } finally {
                    running = false;
                    finish();
                }
            }
        }, "trash-scan").start();
    }

    public CleanSettings getResult() {
        return settings;
    }

    /** Stops the scan; with notify the listener hears the end at once, with what was found so far. */
    public void forceFinish(boolean notify) {
        // Without notify the end is still reported once the worker leaves scan, through the
        // finally in start.
        cancel();
        if (notify) {
            finish();
        }
    }

    @Override
    public void onProgress(int progress) {
        // Capped so the listener never sees more than 100, whatever the shares add up to.
        this.progress = Math.min(progress, 100);
        listener.onScanProgress(currentPath, this.progress, foundSize);
    }

    /** Deletes the items on a worker thread; the listener hears the end on the main thread. */
    public void startClean(final TaskListener cleanListener, List<CleanItem> items) {
        // Copied so the caller may change its own list while deletion runs.
        final List<CleanItem> toDelete = new ArrayList<CleanItem>(items);
        // Marked before deletion starts, so a reset on the settings drops these items even while
        // their files are still being removed.
        settings.markCleaned(toDelete);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (CleanItem item : toDelete) {
                    deleteTree(new MediaAwareFile(item.path));
                }
                // Posted so onDone runs on the main thread after every item was tried.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cleanListener.onDone();
                    }
                });
            }
        }, "trash-clean").start();
    }

    private void finish() {
        if (finished.compareAndSet(false, true)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onScanFinished();
                }
            });
        }
    }

    private void scan() {
        String[] roots = StoragePathUtils.getStoragePaths(context);
        for (int i = 0; i < roots.length && !cancelled; i++) {
            // Each root gets its slice of the 100 points from computeShare, based on its index
            // among the roots.
            scanRoot(new File(roots[i]), computeShare(100, i, roots.length));
        }
        if (!cancelled) {
            // Only a full run sets the bar to 100; a stopped scan keeps its last value.
            onProgress(100);
        }
    }

    private void scanRoot(File root, int share) {
        String[] names = root.list();
        // An unreadable root still adds its whole share, so later roots start from the right
        // point.
        if (names == null) {
            onProgress(progress + share);
            return;
        }
        // One slice per top entry; when distributeCount returns null, each entry adds 0 points.
        int[] slices = distributeCount(root.getPath(), names, share);
        for (int i = 0; i < names.length && !cancelled; i++) {
            File file = new File(root, names[i]);
            // The Android folder is not walked: its data and obb children are judged per package,
            // and only under data is a cache subfolder looked for.
            if ("Android".equals(names[i])) {
                scanPackageFolders(new File(file, "data"), true);
                scanPackageFolders(new File(file, "obb"), false);
            } else {
                walk(file, 0);
            }
            onProgress(progress + (slices != null ? slices[i] : 0));
        }
    }

    /** Android/data or Android/obb: one folder per package. */
    private void scanPackageFolders(File dir, boolean hasCache) {
        File[] folders = dir.listFiles();
        if (folders == null) {
            return;
        }
        InstalledPackageCache packages = InstalledPackageCache.getInstance(context);
        for (File folder : folders) {
            if (cancelled) {
                return;
            }
            String pkg = folder.getName();
            // Plain files and whitelisted package names are skipped.
            if (!folder.isDirectory() || whiteList.contains(pkg)) {
                continue;
            }
            currentPath = folder.getPath();
            InstalledPackage installed = packages.getInstalledPackage(pkg);
            // A folder whose package is not installed is residue, reported with the size of
            // everything inside it.
            if (installed == null) {
                found(new CleanItem(CleanType.RESIDUAL_FILE, folder.getPath(), sizeOf(folder)));
            } else if (hasCache) {
                File cache = new File(folder, "cache");
                if (cache.isDirectory()) {
                    found(new CacheItem(pkg, installed.getLabel(), cache.getPath(), sizeOf(cache)));
                }
            }
        }
    }

    private void walk(File file, int depth) {
        if (cancelled) {
            return;
        }
        String name = file.getName();
        if (file.isDirectory()) {
            // A thumbnail folder is reported whole and not entered, so its files are not counted
            // again as temp files.
            if (".thumbnails".equals(name)) {
                found(new CleanItem(CleanType.TEMP_FILE, file.getPath(), sizeOf(file)));
                return;
            }
            // Example: walk(top, 0) lists folders down to depth 7, so a folder reached at depth 8
            // is not entered, while a file at depth 8 is still checked.
            if (depth >= MAX_DEPTH) {
                return;
            }
            currentPath = file.getPath();
            // Re-sends the same value so the listener sees the new folder path.
            onProgress(progress);
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    walk(child, depth + 1);
                }
            }
        } else if (APK_MIME.equals(MimeTypeUtil.getMimeType(file.getPath()))) {
            ApkFileEntry entry = ApkFileCache.getInstance().getEntry(file.getPath());
            if (entry != null) {
                // The APK's size comes from its cache entry; an APK the cache cannot describe is
                // not reported.
                found(new CleanItem(CleanType.APK_FILE, file.getPath(), entry.fileSize));
            }
        } else if (isTempFile(name)) {
            found(new CleanItem(CleanType.TEMP_FILE, file.getPath(), file.length()));
        }
    }

    static boolean isTempFile(String name) {
        String lower = name.toLowerCase();
        // Example: "Crash.LOG" lowers to "crash.log" and matches; "backup.tmp.zip" does not.
        return lower.endsWith(".tmp") || lower.endsWith(".temp") || lower.endsWith(".log");
    }

    private void found(CleanItem item) {
        // Empty files and folders, and ones whose size reads as 0, are dropped, so every reported
        // item adds bytes.
        if (item.size <= 0) {
            return;
        }
        settings.add(item);
        foundSize += item.size;
        // Called on the scan thread, as TrashEventListener describes.
        listener.onTrashEvent(item.type, item.size);
        listener.onScanProgress(currentPath, progress, foundSize);
    }

    static long sizeOf(File file) {
        // Anything that is not a plain file is summed through its children; a path that cannot be
        // listed counts as 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteTree(File file) {
        // Children go first because File.delete removes a folder only once it is empty.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteTree(child);
                }
            }
        }
        file.delete();
    }
}
