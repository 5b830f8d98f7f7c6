/*
 * Turns the flat item list of CleanSettings into display groups: each item goes by its type into
 * an app-cache, temp, APK or residue group, wrapped as a row, and only groups with rows are kept.
 * Sizes are then summed over the kept groups, either whole or over the checked rows only.
 */
package com.galneto.cleanmaster.model;

import com.galneto.cleanmaster.apk.ApkFileCache;
import com.galneto.cleanmaster.apk.ApkFileEntry;
import com.galneto.cleanmaster.junk.model.JunkItem;
import com.galneto.cleanmaster.model.item.CleanItem;
import com.galneto.cleanmaster.view.trash.ApkTrash;
import com.galneto.cleanmaster.view.trash.AppGroup;
import com.galneto.cleanmaster.view.trash.CacheGroup;
import com.galneto.cleanmaster.view.trash.EntryItem;
import com.galneto.cleanmaster.view.trash.ResidualTrash;
import com.galneto.cleanmaster.view.trash.TrashGroup;
import com.galneto.cleanmaster.view.trash.TrashItem;

import java.util.ArrayList;
import java.util.List;

/** A scan's findings as the list shows them: the non-empty groups, in a fixed order. */
public class TrashResult {
    private final List<TrashGroup> groups = new ArrayList<TrashGroup>();

    /** null without settings. */
    public static TrashResult fromSettings(CleanSettings settings) {
        if (settings == null) {
            // Callers get null rather than an empty result, so they must check before reading
            // groups.
            return null;
        }
        AppGroup apps = new AppGroup();
        CacheGroup temps = new CacheGroup();
        ApkTrash apks = new ApkTrash();
        ResidualTrash residues = new ResidualTrash();
        // getItems returns a copy, so a scan still adding items does not disturb this loop.
        for (CleanItem item : settings.getItems()) {
            switch (item.type) {
                case APP_TRASH_FILE:
                    apps.getItems().add(new EntryItem(item));
                    break;
                case TEMP_FILE:
                    temps.getItems().add(new EntryItem(item));
                    break;
                case APK_FILE:
                    // An APK with no cache entry, or whose entry yields no JunkItem, gets no row,
                    // so its bytes count toward neither total even though the scan reported it.
                    ApkFileEntry entry = ApkFileCache.getInstance().getEntry(item.path);
                    JunkItem junk = entry != null ? entry.toJunkItem() : null;
                    if (junk != null) {
                        apks.getItems().add(new ApkTrash.Item(item, junk));
                    }
                    break;
                case RESIDUAL_FILE:
                    residues.getItems().add(new ResidualTrash.Item(item));
                    break;
            }
        }
        TrashResult result = new TrashResult();
        // The array fixes the display order; a scan that found only temp files and APKs gives two
        // groups, temps then apks.
        for (TrashGroup group : new TrashGroup[]{apps, temps, apks, residues}) {
            if (!group.getItems().isEmpty()) {
                result.groups.add(group);
            }
        }
        return result;
    }

    public List<TrashGroup> getGroups() {
        return groups;
    }

    public long getTotalSize() {
        long size = 0;
        for (TrashGroup group : groups) {
            size += group.getSize();
        }
        return size;
    }

    /** The size of the checked rows. */
    public long getCleanableSize() {
        long size = 0;
        for (TrashGroup group : groups) {
            for (TrashItem item : group.getItems()) {
                // Example: rows of 10, 20 and 30 bytes with only the first and last checked give
                // 40.
                if (item.checked) {
                    size += item.getSize();
                }
            }
        }
        return size;
    }
}
