/*
 * Lists residual folders as EntryItem rows under the residual-uninstall title. items is
 * package-visible, and getItems returns that same list, so rows added to it reach the adapter on
 * its next refresh.
 */
package com.galneto.cleanmaster.view.trash;

import android.content.Context;

import com.galneto.cleanmaster.model.item.CleanItem;
import com.galneto.smartcooler.R;

import java.util.ArrayList;
import java.util.List;

/** Folders left by uninstalled apps. */
public class ResidualTrash extends TrashGroup {
    final List<Item> items = new ArrayList<Item>();

    /** A folder left by an uninstalled app; its name is that app's package name. */
    public static class Item extends EntryItem {
        public Item(CleanItem entry) {
            super(entry);
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.residual_uninstall_trash_item);
    }

    @Override
    public List<Item> getItems() {
        return items;
    }
}
