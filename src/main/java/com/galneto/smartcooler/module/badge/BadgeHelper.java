/*
 * Puts a count on the launcher icon through ShortcutBadger, or removes it, and records the outcome
 * in BadgePrefs each time.
 */
package com.galneto.smartcooler.module.badge;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The red dot on the launcher icon. BadgePrefs remembers whether it is shown, so that the home
 * screen and BadgeScheduler know.
 */
public class BadgeHelper {

    /**
     * The count is passed to the icon as given, and the red flag is set whatever its value.
     */
    public static void showBadge(Context context, int count, int iconRes) {
        ShortcutBadger.applyCount(context, count);
        BadgePrefs.setIconRed(true);
    }

    /** Called when the home screen opens: the user has come back, so the badge goes. */
    public static void updateBadge(Context context, int iconRes) {
        ShortcutBadger.removeCount(context);
        BadgePrefs.setIconRed(false);
    }
}
