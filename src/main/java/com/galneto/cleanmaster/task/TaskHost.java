/*
 * Gives a task the settings it fills or cleans.
 */
package com.galneto.cleanmaster.task;

import com.galneto.cleanmaster.model.CleanSettings;

/** Owner of the settings a task works on. */
public interface TaskHost {
    CleanSettings getSettings();
}
