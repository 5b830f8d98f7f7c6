package com.galneto.cleanmaster.task;

import com.galneto.cleanmaster.model.CleanType;

/** Hears a scan, from its worker thread except {@link #onScanFinished()}. */
public interface TrashEventListener {
    /** path: the folder being scanned; progress: 0..100; size: bytes of trash found so far. */
    void onScanProgress(String path, int progress, long size);

    /** One trash item of the given type and size was found. */
    void onTrashEvent(CleanType type, long size);

    /** The scan ended (or was stopped) and its result can be shown; on the main thread. */
    void onScanFinished();
}
