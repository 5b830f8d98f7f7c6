/*
 * The base of the trash list's groups. Subclasses give a title and a row list. The size total and
 * the all-checked state are worked out from those rows each time they are asked, never stored.
 */
package com.galneto.cleanmaster.view.trash;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** A titled group of trash rows. */
public abstract class TrashGroup {

    public abstract String getTitle(Context context);

    public abstract List<? extends TrashItem> getItems();

    public long getSize() {
        // The sum of the row sizes; an empty group gives 0.
        long size = 0;
        for (TrashItem item : getItems()) {
            size += item.getSize();
        }
        return size;
    }

    public boolean isAllChecked() {
        for (TrashItem item : getItems()) {
            if (!item.checked) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets every row to the same state; the adapter's group box calls this.
     */
    public void setAllChecked(boolean checked) {
        for (TrashItem item : getItems()) {
            item.checked = checked;
        }
    }

    /** A group of plain entry rows. */
    abstract static class EntryGroup extends TrashGroup {
        /**
         * Package-visible; getItems returns this same list.
         */
        final List<EntryItem> items = new ArrayList<EntryItem>();

        @Override
        public List<EntryItem> getItems() {
            return items;
        }
    }
}
