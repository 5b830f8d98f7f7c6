package com.galneto.cleanmaster.model;

/** The kinds of trash the scan finds; each has its group in the list. */
public enum CleanType {
    /** The cache folder of an installed app on the storage (Android/data/&lt;package&gt;/cache). */
    APP_TRASH_FILE,
    /** Temporary files: *.tmp, *.temp, *.log files and thumbnail caches. */
    TEMP_FILE,
    /** An APK file lying on the storage. */
    APK_FILE,
    /** The folder an uninstalled app left under Android/data or Android/obb. */
    RESIDUAL_FILE
}
