/*
 * Lazily loads up to four typefaces from the app's assets through the application instance and
 * keeps each in a static field. Every view sharing a type therefore reuses one Typeface object for
 * the life of the process. getTypeface maps a type constant to its font file. isEnglishLocale
 * decides, for FontTextView, whether a custom font is applied at all.
 */
package com.galneto.ramcleaner.common.ui;

import android.content.Context;
import android.graphics.Typeface;

import com.galneto.smartcooler.SmartCoolerApp;

import java.util.Locale;

public class FontTypefaceCache {
    public static final int TYPE_LIGHT = 1;
    public static final int TYPE_THIN = 2;
    public static final int TYPE_REGULAR = 3;
    public static final int TYPE_MEDIUM = 4;
    private static Typeface lightTypeface;
    private static Typeface regularTypeface;
    private static Typeface mediumTypeface;
    private static Typeface thinTypeface;

    public static Typeface getTypeface(int type) {
        Typeface typeface = null;
        Context context = SmartCoolerApp.getInstance();
        switch (type) {
            case TYPE_LIGHT:
                if (lightTypeface == null) {
                    lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                }
                typeface = lightTypeface;
                break;
            case TYPE_REGULAR:
                if (regularTypeface == null) {
                    regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                }
                typeface = regularTypeface;
                break;
            case TYPE_MEDIUM:
                if (mediumTypeface == null) {
                    mediumTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Dosis-Medium.ttf");
                }
                typeface = mediumTypeface;
                break;
            case TYPE_THIN:
                if (thinTypeface == null) {
                    thinTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
                }
                typeface = thinTypeface;
                break;
            // Any other value, such as 0 or 5, falls back to the light font and shares its cached
            // instance.
            default:
                if (lightTypeface == null) {
                    lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                }
                typeface = lightTypeface;
                break;
        }

        return typeface;
    }

    public static boolean isEnglishLocale(Context context) {
        boolean ret = false;
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            // Compares the string form of the locale, so "en", "en_US" and "en_GB" all count as
            // English and "de_DE" does not.
            if (locale.toString().startsWith("en")) {
                ret = true;
            }
        } catch (Exception e) {
        }
        // Stays false when the configuration cannot be read, so FontTextView then leaves its
        // typeface unchanged unless the font is forced.
        return ret;
    }
}
