/*
 * An entry group titled with the system-cache string; its rows, size sum and checking come from
 * TrashGroup.EntryGroup.
 */
package com.galneto.cleanmaster.view.trash;

import android.content.Context;

import com.galneto.smartcooler.R;

/** Temporary files and thumbnail caches. */
public class CacheGroup extends TrashGroup.EntryGroup {
    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.trash_clean_cache_sys_title);
    }
}
