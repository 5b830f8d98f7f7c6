/*
 * Launches one activity of the app under Robolectric with native graphics, prints the visible
 * texts of its window and saves a PNG of it. The component comes from the activity system
 * property; when that is unset, it is the first MAIN/LAUNCHER match in the manifest. String extras
 * come from the extras property. Disk figures are registered before the activity is built, and the
 * looper is idled three seconds. Then the decor view is walked for text and drawn into a bitmap.
 */
package com.galneto.smartcooler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app in Robolectric, as the launcher would: the MAIN/LAUNCHER activity of the manifest,
 * or the activity that -Dactivity names (with -Dextras=key=value,...). Prints the texts on the
 * screen and writes a PNG of it to target/start/. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent;
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("the manifest names no launcher activity");
            }
            name = found.get(0).activityInfo.name;
            // The launcher intent keeps its MAIN action and category; its package is cleared
            // because setComponent below names the class directly.
            intent = launcher.setPackage(null);
        } else {
            intent = new Intent();
            // A leading dot is short for the app package: with package p, .HomeActivity becomes
            // p.HomeActivity.
            if (name.startsWith(".")) {
                name = pkg + name;
            }
        }
        intent.setComponent(new ComponentName(pkg, name));
        // For -Dextras=a=1,b=x=y this adds a="1" and b="x=y", because the split is at the first
        // '='. Pairs with no '=' or an empty key are skipped, and that also covers the empty
        // default.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Class<? extends Activity> type;
        try {
            // A named class that is not compiled ends the run with a message and no failure.
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("Could not start " + name + ": the class is not in the build yet");
            return;
        }
        // Robolectric's StatFs knows no disk: give the data directory this machine's figures.
        File disk = new File(System.getProperty("user.dir"));
        // Counts are in 4096-byte blocks, cast to int; a 100 GB disk gives about 24,414,062
        // blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / 4096),
                (int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Three seconds of looper time lets the delayed posts from the activity's start run before
        // the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("Started " + name);
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // Each side is at least 1, since createBitmap rejects a zero size and a decor that was
        // never laid out measures 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file is named after the activity class, so each activity gets its own file and a
        // rerun overwrites it.
        File out = new File("target/start/" + type.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screen: " + out.getAbsolutePath());
    }

    /**
     * Depth-first walk in child order. It prints the non-empty text of each TextView and skips any
     * view that is not VISIBLE, together with all of its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
