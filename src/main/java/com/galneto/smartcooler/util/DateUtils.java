/*
 * Compares two epoch-millisecond times by calendar fields rather than by their difference.
 */
package com.galneto.smartcooler.util;

import java.util.Calendar;

public class DateUtils {

    /** Whether both times fall on the same calendar day in the default time zone. */
    public static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        // Year and day of year together: 23:59 on one day and 00:01 the next differ, and so do
        // equal day numbers in two different years.
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
