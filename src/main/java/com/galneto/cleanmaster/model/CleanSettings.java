/*
 * Holds the items a scan finds and the ones a clean took; every method locks the object, so the
 * scan thread can add while another thread reads copies or marks a clean.
 */
package com.galneto.cleanmaster.model;

import com.galneto.cleanmaster.model.item.CleanItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * What a scan found, shared by the scan and the clean. A clean marks the items it deletes;
 * {@link #reset()} then drops them, leaving what is still on the storage.
 */
public class CleanSettings {
    private final List<CleanItem> items = new ArrayList<CleanItem>();
    private final List<CleanItem> cleaned = new ArrayList<CleanItem>();

    public synchronized void add(CleanItem item) {
        items.add(item);
    }

    /** A copy, so the scan may go on adding while a caller reads. */
    public synchronized List<CleanItem> getItems() {
        return new ArrayList<CleanItem>(items);
    }

    public synchronized void markCleaned(Collection<CleanItem> items) {
        cleaned.addAll(items);
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    /** Drops the items a clean was given. */
    public synchronized void reset() {
        // removeAll goes by CleanItem equality, which is identity here since CleanItem has no
        // equals of its own, so only the very objects given to markCleaned are dropped.
        items.removeAll(cleaned);
        cleaned.clear();
    }
}
