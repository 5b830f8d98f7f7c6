/*
 * Opens a named preferences file private to this app; every scene store goes through here.
 */
package com.duapps.scene;

import android.content.Context;
import android.content.SharedPreferences;

public class ScenePrefs {
    public static SharedPreferences get(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
