/*
 * An entry group titled with the app-cache string; its rows, size sum and checking come from
 * TrashGroup.EntryGroup.
 */
package com.galneto.cleanmaster.view.trash;

import android.content.Context;

import com.galneto.smartcooler.R;

/** The caches of installed apps. */
public class AppGroup extends TrashGroup.EntryGroup {
    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.cache_trash_item);
    }
}
