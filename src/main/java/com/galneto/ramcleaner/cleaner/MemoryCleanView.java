/*
 * Operations a RAM-clean screen calls: scan, kill chosen processes, check the cooldown, and
 * release.
 */
package com.galneto.ramcleaner.cleaner;

import java.util.List;

public interface MemoryCleanView {
    void startCleaning();
    void cleanProcesses(List processes);
    boolean isCleanedRecently();
    void release();
}
