/*
 * Two static helpers: an emptiness test that also takes null, and a colour blend through one
 * shared ArgbEvaluator.
 */
package com.galneto.ramcleaner.util;

import android.animation.ArgbEvaluator;

import java.util.Collection;

/**
 * Small helpers for lists and colours.
 */
public class CollectionUtils {
    private static final ArgbEvaluator ARGB_EVALUATOR = new ArgbEvaluator();

    /**
     * True for null or empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Blends each ARGB channel from one colour to the other; fraction 0 gives from, 1 gives to.
     */
    public static int evaluateColor(int from, int to, float fraction) {
        // evaluate returns Object, so the blended colour is cast back to Integer.
        return (Integer) ARGB_EVALUATOR.evaluate(fraction, from, to);
    }
}
