/*
 * Builds a fixed set of files of known sizes on Robolectric's external storage and installs
 * "com.example.game", so a scan finds a predictable amount of trash. The public fields let tests
 * check which files were deleted. waitFor advances the main looper in 16 ms steps until a
 * condition holds or 10 s pass, and can draw an activity's window at every step.
 */
package com.galneto.cleanmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test storage: a mounted external storage holding one file of each kind of trash, some files
 * that are not trash, and an installed app "com.example.game".
 */
public class TrashFiles {
    public final File root;
    public final File gameCache;
    public final File gameSave;
    public final File residualData;
    public final File residualObb;
    public final File brokenApk;
    public final File ownApk;
    public final File tmp;
    public final File log;
    public final File thumbnails;
    public final File song;

    public TrashFiles(Context context) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // This label is the "Example Game" that the cache item and the detail dialog show.
        game.applicationInfo.nonLocalizedLabel = "Example Game";
        shadowOf(context.getPackageManager()).installPackage(game);

        // gameCache is the folder itself. Its single 1000-byte file makes its scanned size 1000.
        gameCache = new File(root, "Android/data/com.example.game/cache");
        write(new File(gameCache, "img.dat"), 1000);
        // The save lies in the installed app's files folder next to its cache. The scan leaves it
        // out.
        gameSave = write(new File(root, "Android/data/com.example.game/files/save.dat"), 500);
        // com.gone.app and com.gone.game are not installed, so their data folder (700) and obb
        // folder (400) make 1100 of residue.
        residualData = new File(root, "Android/data/com.gone.app");
        write(new File(residualData, "files/x.dat"), 700);
        residualObb = new File(root, "Android/obb/com.gone.game");
        write(new File(residualObb, "main.obb"), 400);
        // 300 zero bytes are not a valid archive, which makes this the unreadable APK.
        brokenApk = write(new File(root, "Download/broken.apk"), 300);
        // Its length depends on the build, so tests use ownApk.length() instead of a fixed number.
        ownApk = new File(root, "Download/own.apk");
        // An APK of this (installed) app: the resources package the build made.
        Files.copy(new File("target/aapt/resources.apk").toPath(), ownApk.toPath());
        // tmp 200, log 100 and thumbnails 50 make the 350 of temporary files. The 999-byte song is
        // not trash.
        tmp = write(new File(root, "tmp/a.tmp"), 200);
        log = write(new File(root, "logs/b.log"), 100);
        thumbnails = new File(root, "DCIM/.thumbnails");
        write(new File(thumbnails, "t1.jpg"), 50);
        song = write(new File(root, "Music/song.mp3"), 999);
    }

    private static File write(File file, int size) throws IOException {
        // Parent folders are created first. The content is all zero bytes, because only the file
        // length matters to the scan.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /** Runs the main looper until the condition holds (worker threads post to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, null);
    }

    /**
     * As {@link #waitFor(Callable)}, drawing the activity's window on each 16 ms frame as a display
     * would (Robolectric itself draws nothing, and the cleaner's circle steps on its draws).
     */
    public static void waitFor(Callable<Boolean> condition, Activity drawn) throws Exception {
        // The deadline is 10 s. It is tested only after the condition fails, so a condition
        // already true returns at once.
        long end = System.currentTimeMillis() + 10000;
        Canvas canvas = null;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idleFor moves the main looper's clock forward 16 ms and runs what is due, advancing
            // posted work and animations by one frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (drawn != null) {
                View decor = drawn.getWindow().getDecorView();
                if (canvas == null) {
                    // The bitmap is made once per wait and is at least 1x1, so createBitmap
                    // accepts a decor that is not yet laid out and still has size 0.
                    canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()),
                            Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
                }
                decor.draw(canvas);
            }
            // This short real sleep lets worker threads post their results before the next frame.
            Thread.sleep(2);
        }
    }
}
