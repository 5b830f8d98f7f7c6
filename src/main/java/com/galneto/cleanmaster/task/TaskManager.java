/*
 * Process-wide owner of the current CleanSettings; each new scan replaces them, so an older scan's
 * findings are no longer returned by getSettings.
 */
package com.galneto.cleanmaster.task;

import com.galneto.cleanmaster.model.CleanSettings;
import com.galneto.smartcooler.SmartCoolerApp;

/** Creates the cleaner's tasks and holds the settings they share. */
public class TaskManager implements TaskHost {
    private static TaskManager instance;

    private CleanSettings settings = new CleanSettings();

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    @Override
    public synchronized CleanSettings getSettings() {
        return settings;
    }

    /**
     * Starts a new scan over fresh settings and returns it. The two flags keep the form of the
     * call; the scan does not read them.
     */
    public CleanTask createTask(TrashEventListener listener, boolean flag1, boolean flag2) {
        synchronized (this) {
            // Replaced under the lock getSettings takes, so another thread reads either the old
            // object or the new one, never a half-set field.
            settings = new CleanSettings();
        }
        ScanTask task = new ScanTask(SmartCoolerApp.getInstance(), this, listener);
        task.start();
        return task;
    }
}
