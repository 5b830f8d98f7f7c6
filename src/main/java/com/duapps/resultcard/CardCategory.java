/*
 * Card kinds, one for each card class in CardListProvider's list.
 */
package com.duapps.resultcard;

/**
 * The kinds of result-page card, each shown by its own view.
 */
public enum CardCategory {
    AD,
    COMMON_RECOMMEND,
    MAIN_RECOMMEND
}
