/*
 * Adds the owning package and its label to a cleanable item that is always typed as an installed
 * app's cache.
 */
package com.galneto.cleanmaster.model.item;

import com.galneto.cleanmaster.model.CleanType;

/** The cache folder of an installed app. */
public class CacheItem extends CleanItem {
    public String packageName;
    public String appLabel;

    public CacheItem(String packageName, String appLabel, String path, long size) {
        super(CleanType.APP_TRASH_FILE, path, size);
        this.packageName = packageName;
        this.appLabel = appLabel;
    }
}
