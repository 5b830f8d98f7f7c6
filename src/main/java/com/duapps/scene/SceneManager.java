package com.duapps.scene;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Shows the scene notices and keeps whether scene detection is stopped.
 */
public class SceneManager {
    private static final SceneManager instance = new SceneManager();

    public static SceneManager getInstance() {
        return instance;
    }

    /** Stopped while the user is organic (see b_2.a(boolean)). */
    public boolean isStopped() {
        return ScenePrefs.get(AppContext.get(), "ds_scene_state").getBoolean("organic", false);
    }

    /** Posts the notice, one per scene type, and records when it was shown. */
    public void showNotification(SceneType type, Notification notification) {
        Context context = AppContext.get();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify("duscene", type.ordinal(), notification);
        SceneStorage.recordShown(context, type, System.currentTimeMillis());
    }
}
