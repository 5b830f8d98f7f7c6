/*
 * Base record of one trash path: the scan fills type, path and size, the list groups by type, and
 * the clean deletes by path.
 */
package com.galneto.cleanmaster.model.item;

import com.galneto.cleanmaster.model.CleanType;

/** One file or folder the scan found as trash, with its size in bytes. */
public class CleanItem {
    public CleanType type;
    public String path;
    public long size;

    public CleanItem(CleanType type, String path, long size) {
        this.type = type;
        this.path = path;
        this.size = size;
    }
}
