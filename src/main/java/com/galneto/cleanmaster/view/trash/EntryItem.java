/*
 * Wraps one CleanItem as a row that always starts checked. The row is named by the app label for a
 * CacheItem, and otherwise by the file name taken from its path.
 */
package com.galneto.cleanmaster.view.trash;

import com.galneto.cleanmaster.model.item.CacheItem;
import com.galneto.cleanmaster.model.item.CleanItem;

import java.io.File;

/** A row that stands for one found item: an app's cache (named by the app) or a temporary file. */
public class EntryItem extends TrashItem {
    public CleanItem entry;

    public EntryItem(CleanItem entry) {
        this.entry = entry;
        this.checked = true;
    }

    @Override
    public String getName() {
        if (entry instanceof CacheItem) {
            return ((CacheItem) entry).appLabel;
        }
        // Takes the last part of the path, so "/data/tmp/x.log" gives "x.log".
        return new File(entry.path).getName();
    }

    @Override
    public long getSize() {
        return entry.size;
    }

    @Override
    public CleanItem getCleanItem() {
        return entry;
    }
}
