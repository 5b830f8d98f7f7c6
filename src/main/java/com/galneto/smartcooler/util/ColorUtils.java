/*
 * Static helpers that read the context's display metrics; only the shared ArgbEvaluator is held
 * across calls.
 */
package com.galneto.smartcooler.util;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Screen sizes, dp conversion, colour blending and bitmaps.
 */
public class ColorUtils {

    /**
     * One evaluator serves every blend, since evaluate keeps no state between calls.
     */
    private static final ArgbEvaluator ARGB = new ArgbEvaluator();

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 3 dp at density 2.625
        // is 7.875, then 8.375, giving 8.
        return (int) (dp2px(context, dp) + 0.5f);
    }

    /** The ARGB colour at fraction (0..1) of the way from one colour to the other. */
    public static int blendColor(int from, int to, float fraction) {
        return (Integer) ARGB.evaluate(fraction, from, to);
    }

    /** The blank area above a dialog's content keeps the height its layout gives it. */
    public static void adjustView(View blankArea, Context context) {
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A bitmap-backed drawable hands back its own bitmap, not a copy, so changes to the result
        // show in the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1; taking the max with 1 gives a 1×1 bitmap
        // instead of an invalid size for createBitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable keeps these bounds after the call, so later draws of it use this size.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
