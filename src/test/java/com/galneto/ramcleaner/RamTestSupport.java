package com.galneto.ramcleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;

import com.galneto.ramcleaner.appinfo.AppListManager;
import com.galneto.ramcleaner.process.ProcessItem;
import com.galneto.ramcleaner.util.ProcessStateChecker;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Sets up running apps and installed packages for the RAM booster tests.
 */
public class RamTestSupport {

    /** PSS per pid in KB, as the device would report it (Robolectric reports none). */
    @Implements(ActivityManager.class)
    public static class ShadowPssActivityManager extends ShadowActivityManager {
        static final Map<Integer, Integer> PSS = new HashMap<Integer, Integer>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                Integer pss = PSS.get(pids[i]);
                infos[i].dalvikPss = pss == null ? 0 : pss;
            }
            return infos;
        }
    }

    private final List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();

    /** The app caches outlive one test's Application, so each test starts them afresh. */
    public RamTestSupport() {
        ReflectionHelpers.setStaticField(AppListManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ProcessStateChecker.class, "instance", null);
        ShadowPssActivityManager.PSS.clear();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public RamTestSupport install(String packageName, int uid, boolean system) throws IOException {
        File apk = File.createTempFile(packageName, ".apk");
        apk.deleteOnExit();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(context().getPackageManager()).installPackage(info);
        return this;
    }

    /** A running process; pssKb is what the device reports for its pid. */
    public RamTestSupport run(String processName, String packageName, int uid, int pid, int pssKb) {
        RunningAppProcessInfo info = new RunningAppProcessInfo(processName, pid,
                packageName == null ? null : new String[]{packageName});
        info.uid = uid;
        info.importance = RunningAppProcessInfo.IMPORTANCE_SERVICE;
        processes.add(info);
        ShadowPssActivityManager.PSS.put(pid, pssKb);
        activityManager().setProcesses(processes);
        return this;
    }

    public static ShadowActivityManager activityManager() {
        return shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE));
    }

    /** Runs the main looper until the condition holds; work on TaskExecutor's thread posts back to it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    public static List<String> names(List<ProcessItem> items) {
        List<String> names = new ArrayList<String>();
        for (ProcessItem item : items) {
            names.add(item.packageName);
        }
        return names;
    }
}
