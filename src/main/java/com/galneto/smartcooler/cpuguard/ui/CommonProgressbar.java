/*
 * Passes the platform's horizontal progress bar style as the default style, so an instance
 * declared in XML draws as a horizontal bar.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar.
 */
public class CommonProgressbar extends ProgressBar {

    public CommonProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
