/*
 * Lazily created singleton that loads three Roboto typefaces from assets once and returns them
 * only while isSupportedLocale accepts the current configuration locale. Otherwise the getters
 * return null, so callers must handle a null typeface.
 */
package com.galneto.smartcooler.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Locale;

public class FontManager {

    private static FontManager instance;
    private Typeface mediumTypeface;
    private Typeface lightTypeface;
    private Typeface regularTypeface;
    private Context appContext;

    private FontManager(Context context) {
        // Keeps the application context rather than the one passed in, so the singleton does not
        // hold an Activity.
        this.appContext = context.getApplicationContext();

        AssetManager am = context.getAssets();
        mediumTypeface = Typeface.createFromAsset(am, "fonts/Roboto-Medium.ttf");
        lightTypeface = Typeface.createFromAsset(am, "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(am, "fonts/Roboto-Regular.ttf");
    }

    public static FontManager getInstance(Context context) {
        // The first caller's context builds the instance; contexts passed on later calls are
        // ignored.
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager(context);
                }
            }
        }
        return instance;
    }

    public Typeface getMediumTypeface() {
        return isSupportedLocale() ? mediumTypeface : null;
    }

    public Typeface getLightTypeface() {
        return isSupportedLocale() ? lightTypeface : null;
    }

    public Typeface getRegularTypeface() {
        return isSupportedLocale() ? regularTypeface : null;
    }

    public boolean isSupportedLocale() {
        // Any failure while reading the locale counts as unsupported, and the getters then return
        // null.
        try {
            Locale locale = appContext.getResources().getConfiguration().locale;
            String localeName = locale.toString();
            return localeName.startsWith("");
        } catch (Exception e) {
            return false;
        }
    }
}
