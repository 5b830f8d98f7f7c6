/*
 * Turns raw numbers into display text: a temperature in the user's chosen unit, and the first
 * integer found in a line of text.
 */
package com.galneto.smartcooler.util;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SettingsStore;
import com.galneto.smartcooler.SmartCoolerApp;

import java.util.Locale;

public class TemperatureFormat {

    /**
     * {value, unit} for a temperature in tenths of a degree Celsius, e.g. 410 gives {"41.0", "°C"},
     * or {"105.8", "°F"} when the user picked Fahrenheit.
     */
    public static String[] formatTemperature(int tenthsCelsius) {
        boolean celsius = SettingsStore.isCelsius();
        // Dividing by 10.0 keeps the tenth, e.g. 415 gives 41.5 where / 10 would give 41.
        double value = tenthsCelsius / 10.0;
        if (!celsius) {
            value = value * 9 / 5 + 32;
        }
        String unit = SmartCoolerApp.getInstance().getString(celsius ? R.string.celsius : R.string.fahrenheit);
        // Locale.US fixes the decimal point, so other locales never show a comma; one decimal
        // place is kept.
        return new String[] {String.format(Locale.US, "%.1f", value), unit};
    }

    /** The first whole number in the text, e.g. 3891264 in "MemTotal:  3891264 kB", else def. */
    public static int parseInt(String text, int def) {
        int start = -1;
        // A minus sign is never looked at, so "-5" yields 5.
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                start = i;
                break;
            }
        }
        if (start < 0) {
            return def;
        }
        int end = start;
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        try {
            // Parsed from the digit run alone; a run too long for an int, e.g. "99999999999",
            // throws and returns def.
            return Integer.parseInt(text.substring(start, end));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
