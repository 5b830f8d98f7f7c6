/*
 * Holds the icon of one running app, as AppManager fills it.
 */
package com.duapps.scene.apps;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public Drawable icon;
}
