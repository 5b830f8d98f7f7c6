/*
 * Persists one integer per scene under index_<sceneId> in its own preferences file. getIndex
 * returns 0 until recordShow runs, so the first show starts at the first app; recordShow stores
 * whatever index it is given.
 */
package com.duapps.recommdownload;

import android.content.Context;

/**
 * Keeps, per scene, the index of the next recommended app to show, so the card rotates.
 */
public class RecommendStats {
    private static final String PREFS = "ds_recommend_stats";

    public static void recordShow(Context context, int sceneId, int nextIndex) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("index_" + sceneId, nextIndex).apply();
    }

    public static int getIndex(Context context, int sceneId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("index_" + sceneId, 0);
    }
}
