/*
 * Receives the circle view's progress angle and its shrink, expand and rescan completions.
 */
package com.galneto.cleanmaster.view.circle;

public interface CircleCallback {
    void onProgress(int progress);

    void onShrinkDone();

    void onExpandDone();

    void onRescanDone();
}
