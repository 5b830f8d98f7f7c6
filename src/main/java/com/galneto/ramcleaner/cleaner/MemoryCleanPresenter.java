/*
 * Runs a two-phase RAM scan on a background executor. It first lists candidate processes without
 * sizes and passes them, with the figures from MemoryUtils.readMemInfo, to the list view through
 * SmartCoolerApp.post. It then measures each item and reports the total of the selected items to
 * the progress listener. Killing is handed to RunningProcessHelper, which also stores the time
 * that isCleanedRecently compares against. The constructor must supply both callbacks, because
 * neither is checked for null before use.
 */
package com.galneto.ramcleaner.cleaner;

import android.app.ActivityManager;
import android.content.Context;

import com.galneto.ramcleaner.process.ProcessItem;
import com.galneto.ramcleaner.process.RunningProcessHelper;
import com.galneto.ramcleaner.view.IntValueCallback;
import com.galneto.ramcleaner.view.ListResultCallback;
import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.smartcooler.util.MemoryUtils;
import com.duapps.recommdownload.TaskExecutor;

import java.util.List;

public class MemoryCleanPresenter implements MemoryCleanView {
    ListResultCallback<ProcessItem> view;
    IntValueCallback progressListener;
    Context appContext;

    @Override
    public void startCleaning() {
        //启动RAM清理
        TaskExecutor.getInstance().execute(new Runnable() {
            // These are fields of the Runnable rather than locals, so the posted inner Runnable
            // can read them even though they are assigned after creation.
            int[] memorySizes = null;
            List<ProcessItem> processes;

            @Override
            public void run() {
                // Type 1 without measuring sorts while every memorySize is still 0, so the list
                // order comes only from the selected-and-not-hidden flag.
                processes = RunningProcessHelper.scanProcesses(false, (byte) 1);
                memorySizes = MemoryUtils.readMemInfo();
                // The view gets the list before sizes are measured; the loop below then changes
                // memorySize on these same objects from the worker thread.
                SmartCoolerApp.post(new Runnable() {
                    @Override
                    public void run() {
                        if (processes != null && memorySizes != null) {
                            view.onItemsUpdated(processes, memorySizes[0], memorySizes[1]);
                        }
                    }
                });

                ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                // This is the sum in bytes of selected items only; for example, selected items of
                // 2048 KB and 1024 KB give 2097152 + 1048576 = 3145728.
                int released = 0;
                for (int i = 0; i < processes.size(); i++) {
                    ProcessItem item = processes.get(i);
                    RunningProcessHelper.updateMemorySize(am, item);
                    if (item.selected) {
                        released += item.memorySize;
                    }
                }
                final int releasedSize = released;
                SmartCoolerApp.post(new Runnable() {
                    @Override
                    public void run() {
                        progressListener.onValueChanged(releasedSize);
                    }
                });
            }
        });
    }

    @Override
    public void cleanProcesses(List processes) {
        // The time is stored before the kill is queued, so it is recorded even when the list is
        // empty and nothing is killed.
        RunningProcessHelper.setLastAutoCleanTime(System.currentTimeMillis());
        RunningProcessHelper.killProcesses(SmartCoolerApp.getInstance(), processes, null);

    }

    @Override
    public boolean isCleanedRecently() {
        // This is true for 60 000 ms after the stored time: a stored time T gives true at T + 59
        // 999 and false from T + 60 000.
        return System.currentTimeMillis() < RunningProcessHelper.getLastAutoCleanTime() + 60 * 1000;
    }

    @Override
    public void release() {

    }

    public MemoryCleanPresenter(Context appContext, ListResultCallback<ProcessItem> view, IntValueCallback progressListener) {
        // Keeps only the application context, so the presenter does not hold on to the caller's
        // context while the background scan runs.
        this.appContext = appContext.getApplicationContext();
        this.view = view;
        this.progressListener = progressListener;
    }
}
