/*
 * The base of every trash row. Subclasses supply the name, the size and the item to delete, and
 * the adapter's boxes write checked.
 */
package com.galneto.cleanmaster.view.trash;

import com.galneto.cleanmaster.model.item.CleanItem;

/** One row of a trash group; checked rows are deleted by a clean. */
public abstract class TrashItem {
    public boolean checked;

    public abstract String getName();

    public abstract long getSize();

    /** What a clean of this row deletes. */
    public abstract CleanItem getCleanItem();
}
