/*
 * Formats byte counts with 1024-based units and cleans app labels.
 */
package com.duapps.utils;

import java.util.Locale;

/**
 * Display text: byte sizes as number and unit, and app labels without stray spaces.
 */
public class TextSanitizer {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** {number, unit}, e.g. {"12.3", "MB"}. */
    public static String[] formatParts(long bytes) {
        double value = bytes;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit reaches TB; for example,
        // 1,572,864 bytes divide twice to 1.5, giving {"1.5", "MB"}.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Below 1024 the exact byte count shows without decimals, for example {"500", "B"}.
        String number = unit == 0 ? String.valueOf(bytes) : String.format(Locale.US, "%.1f", value);
        return new String[] {number, UNITS[unit]};
    }

    /** e.g. "12.3 MB". */
    public static String format(long bytes) {
        String[] parts = formatParts(bytes);
        return parts[0] + " " + parts[1];
    }

    /** e.g. "12.3MB". */
    public static String formatSize(long bytes) {
        String[] parts = formatParts(bytes);
        return parts[0] + parts[1];
    }

    public static String sanitize(String label) {
        // Non-breaking spaces become plain spaces before trim, because trim alone keeps them; null
        // stays null.
        return label == null ? null : label.replace('\u00a0', ' ').trim();
    }
}
