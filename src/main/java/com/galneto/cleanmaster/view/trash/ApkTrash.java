/*
 * Lists found APK files as rows. Each Item pairs the CleanItem that a clean deletes with the
 * JunkItem that holds the label, the size and the starting check state. items is package-visible,
 * and getItems hands out that same list.
 */
package com.galneto.cleanmaster.view.trash;

import android.content.Context;
import android.text.TextUtils;

import com.galneto.cleanmaster.junk.model.JunkItem;
import com.galneto.cleanmaster.model.item.CleanItem;
import com.galneto.smartcooler.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** APK files; those of installed apps come preselected. */
public class ApkTrash extends TrashGroup {
    final List<Item> items = new ArrayList<Item>();

    public static class Item extends TrashItem {
        public CleanItem item;
        public JunkItem entry;

        public Item(CleanItem item, JunkItem entry) {
            this.item = item;
            this.entry = entry;
            // Starts checked as the scan marked the entry; later changes live only in this row.
            this.checked = entry.checked;
        }

        /** The app's label, or the file's name when the APK cannot be read. */
        @Override
        public String getName() {
            // A null or empty appLabel falls back to the last part of item.path, so
            // "/sdcard/a/b.apk" gives "b.apk".
            return TextUtils.isEmpty(entry.appLabel) ? new File(item.path).getName() : entry.appLabel;
        }

        @Override
        public long getSize() {
            // The size comes from the JunkItem, not from the CleanItem.
            return entry.size;
        }

        @Override
        public CleanItem getCleanItem() {
            return item;
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.useless_apk_trash_item);
    }

    @Override
    public List<Item> getItems() {
        return items;
    }
}
