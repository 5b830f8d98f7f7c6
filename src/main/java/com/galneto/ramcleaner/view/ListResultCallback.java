/*
 * Generic callback that reports an updated item list together with a maximum and a selected float
 * value.
 */
package com.galneto.ramcleaner.view;

import java.util.List;

public interface ListResultCallback<T> {

    /**
     * 更新选择了的item
     */
    void onItemsUpdated(List<T> items, float maxValue, float selectedValue);

}
