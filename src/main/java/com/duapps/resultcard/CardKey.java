/*
 * Lower-case key strings, one per card; ADUNLOCK has a key but no CardCategory constant.
 */
package com.duapps.resultcard;

/**
 * The cards of the result page; key is the "card" value of their reports.
 */
public enum CardKey {
    AD("ad"),
    ADUNLOCK("adunlock"),
    COMMON_RECOMMEND("common_recommend"),
    MAIN_RECOMMEND("main_recommend");

    public final String key;

    CardKey(String key) {
        this.key = key;
    }
}
