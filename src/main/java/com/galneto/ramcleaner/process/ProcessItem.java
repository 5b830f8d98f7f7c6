/*
 * Holds what the scanner learns about one package: flags from the process or service record it was
 * built from, display data from the app entry, the checker's selection state and, once measured,
 * its memory size. The scanner builds it with a bind method, then calls updateCheckState, then
 * adds pids. memorySize and memSizeText stay at 0 and "0B" until
 * RunningProcessHelper.updateMemorySize runs.
 */
package com.galneto.ramcleaner.process;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.graphics.drawable.Drawable;

import com.galneto.ramcleaner.appinfo.AppEntry;
import com.galneto.ramcleaner.util.ProcessStateChecker;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry per package. pids lists every process found for it, and memorySize covers them all,
 * in bytes.
 */
public class ProcessItem implements Serializable {
    private static final long serialVersionUID = 7812261183770300071L;
    public ArrayList<Integer> pids = new ArrayList<Integer>();
    public boolean isForeground;
    public String packageName;
    public String label;
    public Drawable icon;
    public int memorySize;
    public String memSizeText = "0B";
    public boolean isSystem;
    public boolean selected;
    public boolean isHidden = false;
    public int uid;
    public boolean killed = false;
    public int lastLevel = 0;
    public boolean isSelf = false;
    public boolean isSuggestedProtected = false;
    public int state = 0;

    public void addPid(int pid) {
        // Keeps pids free of duplicates; contains boxes the int and compares by value.
        if (!pids.contains(pid)) {
            pids.add(pid);
        }
    }


    public void setProcessInfo(String pkgName, RunningAppProcessInfo processInfo) {
        this.packageName = pkgName;
        // Foreground covers importance 100 through 200, the standard foreground and visible
        // levels; a process at the service level of 300 counts as not foreground.
        this.isForeground = processInfo.importance >= RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && processInfo.importance <= RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    public void bindProcessInfo(AppEntry appEntry, RunningAppProcessInfo runningProcess) {
        setProcessInfo(appEntry.packageName, runningProcess);
        this.label = appEntry.getLabel();
        // The scanner treats a null icon as an uninstalled app and drops the item.
        this.icon = appEntry.getIcon();
        this.isSystem = appEntry.isSystem();
        this.uid = runningProcess.uid;
    }


    public void setServiceInfo(String pkgName, RunningServiceInfo service) {
        this.packageName = pkgName;
        this.isForeground = service.foreground;
    }


    public void bindServiceInfo(AppEntry appInfo, RunningServiceInfo runningService) {
        setServiceInfo(appInfo.packageName, runningService);
        this.label = appInfo.getLabel();
        this.icon = appInfo.getIcon();
        this.isSystem = appInfo.isSystem();
        this.uid = runningService.uid;
    }


    public void updateCheckState(ProcessStateChecker processChecker) {
        int state = processChecker.getState(packageName);
        isSuggestedProtected = ProcessStateChecker.isSuggestedProtected(packageName, isSystem);
        // The branches reduce to this: state 1 unselects, and any other state selects unless the
        // package is suggested protected. For example, state -1 on an unprotected app gives true,
        // and state 0 on a protected one gives false.
        if (state == 1) {
            this.selected = false;
        } else if (state == -1 && !isSuggestedProtected) {
            this.selected = true;
        } else {
            this.selected = !isSuggestedProtected;
        }
    }

    @Override
    public String toString() {
        return packageName + "(" + label + ")" + "  mState: " + state + " memSize:" + memSizeText + " memory :" + memorySize
                + " isSuggestedProtected:" + isSuggestedProtected + " killed : " + killed + " sys:" + isSystem + " checked:"
                + selected + " pids:" + pids + " hasIcon: " + (icon != null) + " uid:" + uid;
    }
}
