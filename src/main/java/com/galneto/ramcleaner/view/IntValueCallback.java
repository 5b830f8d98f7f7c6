/*
 * Single-method callback that hands a changed int value to its listener.
 */
package com.galneto.ramcleaner.view;

public interface IntValueCallback {

    /**
     * 当值变化时回调
     */
    void onValueChanged(int value);

}
