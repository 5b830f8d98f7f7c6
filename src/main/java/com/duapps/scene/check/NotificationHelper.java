/*
 * Turns a NotificationData into a ready-to-post Notification. The scene type picks the target
 * screen and, through its ordinal, the PendingIntent's request code. The same PendingIntent serves
 * both the tap and the button. The extras go into the launch intent and onto the notification.
 * largeIcon draws the icon text onto a mutable copy of the resource bitmap.
 */
package com.duapps.scene.check;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;

import com.duapps.scene.SceneType;

/**
 * Builds the scene notices: ticker, small icon, a large icon with its text drawn over it, title
 * (none in style 1), content and one button. A tap opens the screen that handles the scene.
 */
public class NotificationHelper {

    public static class NotificationData {
        /**
         * Only the memory scene has its own screen; any other type opens the CPU screen.
         */
        public SceneType sceneType;
        public CharSequence tickerText;
        public int smallIcon;
        public int largeIcon;
        public String iconText;
        public CharSequence title;
        public CharSequence content;
        public String buttonText;
        public Bundle extras;
        /**
         * Style 1 drops the title; every other value keeps it.
         */
        public int style;
    }

    public static Notification createNotification(Context context, NotificationData data) {
        Intent intent;
        if (data.sceneType == SceneType.BG_MEM_OVERLOAD) {
            intent = new Intent().setClassName(context, "com.galneto.ramcleaner.RamCleanerActivity");
            // Only the memory screen gets the source extra.
            intent.putExtra("extra.from", "from_notify");
        } else {
            intent = new Intent().setClassName(context, "com.galneto.smartcooler.cpuguard.ui.CpuGuardActivity");
        }
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (data.extras != null) {
            intent.putExtras(data.extras);
        }
        // There is one request code per scene type, so each scene keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT swaps in the newest extras.
        PendingIntent pending = PendingIntent.getActivity(context, data.sceneType.ordinal(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(data.smallIcon)
                .setTicker(data.tickerText)
                .setContentText(data.content)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .addAction(0, data.buttonText, pending);
        if (data.style != 1) {
            builder.setContentTitle(data.title);
        }
        Bitmap icon = largeIcon(context, data.largeIcon, data.iconText);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        // The same bundle also goes onto the notification itself, where it can be read from the
        // notification's extras.
        if (data.extras != null) {
            builder.setExtras(data.extras);
        }
        return builder.build();
    }

    private static Bitmap largeIcon(Context context, int resId, String text) {
        Bitmap base = BitmapFactory.decodeResource(context.getResources(), resId);
        // decodeResource returns null when the resource is not a bitmap; the notice then has no
        // large icon.
        if (base == null) {
            return null;
        }
        // Decoded bitmaps are immutable and a Canvas needs a mutable one, hence the ARGB_8888
        // copy.
        Bitmap icon = base.copy(Bitmap.Config.ARGB_8888, true);
        if (!TextUtils.isEmpty(text)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            // Example: a 96-pixel icon gets 32-pixel text with its baseline at 57.6 pixels,
            // centred across the width.
            paint.setTextSize(icon.getHeight() / 3f);
            new Canvas(icon).drawText(text, icon.getWidth() / 2f, icon.getHeight() * 0.6f, paint);
        }
        return icon;
    }
}
