/*
 * Plain mutable record of one APK on storage, built from an APK cache entry and carried by the APK
 * rows of the trash list.
 */
package com.galneto.cleanmaster.junk.model;

/**
 * A trash file as the APK cache describes it. status: 1 = the APK cannot be parsed, 4 = its
 * package is installed; dataType 1 = an APK file.
 */
public class JunkItem {
    public String filePath;
    public boolean isDirectory;
    public int status;
    public int versionCode;
    public String appLabel;
    public String packageName;
    public String versionName;
    public long lastModified;
    public int dataType;
    public long size;
    public boolean suggestClean;
    public boolean checked;
}
