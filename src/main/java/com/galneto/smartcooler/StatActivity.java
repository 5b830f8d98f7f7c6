/*
 * Pages name themselves by their simple class name for the stats unless a subclass overrides
 * getPageName.
 */
package com.galneto.smartcooler;

import android.app.Activity;

/** Base of the app's pages: each names itself for the stats. */
public abstract class StatActivity extends Activity {

    protected String getPageName() {
        return getClass().getSimpleName();
    }
}
