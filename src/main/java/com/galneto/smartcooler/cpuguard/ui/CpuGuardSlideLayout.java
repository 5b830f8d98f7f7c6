/*
 * Adds nothing to FrameLayout but two constructors, the second being the one XML inflation calls;
 * showing and hiding it is left to the code that holds it.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the CPU guard's result: the temperature, the app list and the bottom button. It
 * stays hidden during the scan and is shown when the scan view hands over to it.
 */
public class CpuGuardSlideLayout extends FrameLayout {

    public CpuGuardSlideLayout(Context context) {
        super(context);
    }

    public CpuGuardSlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
