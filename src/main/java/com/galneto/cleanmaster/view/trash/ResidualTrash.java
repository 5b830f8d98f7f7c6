package com.galneto.cleanmaster.view.trash;

import android.content.Context;

import com.galneto.cleanmaster.model.item.CleanItem;
import com.galneto.smartcooler.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Folders left by uninstalled apps. */
public class ResidualTrash extends TrashGroup {
    final List<Item> items = new ArrayList<Item>();

    public static class Item extends TrashItem {
        public CleanItem entry;

        public Item(CleanItem entry) {
            this.entry = entry;
            this.checked = true;
        }

        /** The folder's name, which is the package name of the app that left it. */
        @Override
        public String getName() {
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

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.residual_uninstall_trash_item);
    }

    @Override
    public List<Item> getItems() {
        return items;
    }
}
