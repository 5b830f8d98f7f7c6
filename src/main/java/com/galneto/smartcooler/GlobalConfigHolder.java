/*
 * A single static, mutable field that stays null until something assigns it.
 */
package com.galneto.smartcooler;

import android.content.SharedPreferences;

/**
 * Holds the "global_config" preferences once PrefsStore has opened them.
 */
public class GlobalConfigHolder {

    public static SharedPreferences prefs;
}
