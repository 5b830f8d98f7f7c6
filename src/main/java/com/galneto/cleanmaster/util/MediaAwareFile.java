/*
 * File subclass whose delete goes through deleteViaMediaStore on API level 19 only. Its listing
 * and parent methods wrap every result in MediaAwareFile, so files reached from it get the same
 * delete. deleteViaMediaStore first tries a plain delete. If the file remains, it finds or creates
 * a MediaStore Files row for the absolute path and deletes that row through the app's
 * ContentResolver. Success is judged by whether the file still exists afterwards.
 */
package com.galneto.cleanmaster.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.galneto.smartcooler.SmartCoolerApp;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class MediaAwareFile extends File {

    private static final long serialVersionUID = 4419577344774769651L;

    public MediaAwareFile(File dir, String filename) {
        super(dir, filename);
    }

    public MediaAwareFile(String path) {
        super(path);
    }

    @Override
    public boolean delete() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            return deleteViaMediaStore();
        }

        return super.delete();
    }

    @SuppressLint("NewApi")
    public boolean deleteViaMediaStore() {
        // A plain delete is tried first, and it counts as success only when it returned true and
        // the path is really gone.
        if (super.delete() && !exists()) {
            return true;
        }

        // A directory that still has entries returns false without touching MediaStore.
        if (isDirectory()) {
            String[] files = list();
            if (files != null && files.length > 0) {
                return false;
            }
        }


        final String[] selectionArgs = new String[]{this.getAbsolutePath()};

        ContentValues values = new ContentValues();
        final Uri uri = MediaStore.Files.getContentUri("external");
        ContentResolver resolver = SmartCoolerApp.getInstance().getContentResolver();
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_PLAYLIST);

        int count;
        try {
            // Setting the media type on rows whose data column equals the path also serves as a
            // lookup: count tells whether such a row exists. A resolver exception returns false.
            count = resolver.update(uri, values, "_data = ?", selectionArgs);
        } catch (Exception e) {
            return false;
        }

        if (count == 0) {
            // Not in MediaStore yet: insert a row for the file, then delete that row
            ContentValues values2 = new ContentValues();
            values2.put(MediaStore.MediaColumns.DATA, this.getAbsolutePath());
            values2.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_PLAYLIST);


            // If insert returns null, nothing is deleted and the final existence check decides the
            // result.
            Uri rowUri = resolver.insert(uri, values2);
            if (rowUri != null) {
                values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_PLAYLIST);
                resolver.update(rowUri, values, null, null);
                resolver.delete(rowUri, null, null);
            }
        } else {
            // An existing row is deleted directly by matching its path.
            resolver.delete(uri, "_data = ?", selectionArgs);
        }

        // Resolver return values are ignored: a row deleted while the file stays on disk still
        // yields false.
        return !exists();
    }

    @Override
    public File[] listFiles() {
        String[] paths = this.list();
        if (paths == null) return null;
        int length = paths.length;
        // The array is typed MediaAwareFile[], so children keep this delete; list() gives null for
        // a non-directory, and that null is passed on.
        File[] result = new MediaAwareFile[length];
        for (int i = 0; i < length; i++) {
            result[i] = new MediaAwareFile(this, paths[i]);
        }
        return result;
    }

    @Override
    public File[] listFiles(FileFilter pathFilter) {
        File[] paths = listFiles();
        // A null filter returns the whole unfiltered listing.
        if (pathFilter == null || paths == null) return paths;

        List<File> result = new ArrayList<File>(paths.length);
        for (File path : paths) {
            if (pathFilter.accept(path)) {
                result.add(path);
            }
        }
        return result.toArray(new MediaAwareFile[result.size()]);
    }

    /**
     * Returns null when the path has no parent, as File.getParent does.
     */
    public File getParentFile() {
        final String parent = this.getParent();
        if (parent == null) return null;
        return new MediaAwareFile(parent);
    }

    @Override
    public File[] listFiles(FilenameFilter filter) {
        String [] names = list(filter);
        return toFileArray(names);
    }

    private File[] toFileArray(String[] strings) {
        if (strings == null) {
            return null;
        }
        int length = strings.length;
        File[] result = new MediaAwareFile[length];
        for (int i = 0; i < length; i++) {
            result[i] = new MediaAwareFile(this, strings[i]);
        }
        return result;
    }
}
