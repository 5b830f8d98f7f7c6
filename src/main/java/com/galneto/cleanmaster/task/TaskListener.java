/*
 * Single callback a clean uses to report that every chosen item was tried.
 */
package com.galneto.cleanmaster.task;

/** Hears the end of a clean, on the main thread. */
public interface TaskListener {
    void onDone();
}
