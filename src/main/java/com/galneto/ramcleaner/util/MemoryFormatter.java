/*
 * Divides by 1024 until the value is below 1024 or the unit is GB. Bytes print as the exact whole
 * number, and larger units print with the asked number of decimals.
 */
package com.galneto.ramcleaner.util;

/**
 * Formats a size in bytes with the unit B, KB, MB or GB (steps of 1024).
 */
public class MemoryFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /**
     * The size as number and unit without a space, such as "12.3MB". Bytes have no decimals; the
     * other units have one decimal when oneDecimal is true and none otherwise.
     */
    public static String format(long size, boolean oneDecimal) {
        String[] parts = format(size, oneDecimal ? 1 : 0);
        return parts[0] + parts[1];
    }

    /**
     * The size split into {number, unit}, such as {"12.3", "MB"}.
     */
    public static String[] format(long size) {
        return format(size, 1);
    }

    private static String[] format(long size, int decimals) {
        double value = size;
        int unit = 0;
        // Stops at GB, so 5 TB prints as "5120.0GB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // 1536 becomes 1.5 and gives {"1.5", "KB"}, while 1023 stays {"1023", "B"}. String.format
        // uses the default locale, so the decimal mark may be a comma.
        String number = unit == 0 ? String.valueOf(size) : String.format("%." + decimals + "f", value);
        return new String[]{number, UNITS[unit]};
    }
}
