/*
 * Adds no behavior to RelativeLayout: each constructor just forwards its arguments to the matching
 * superclass one.
 */
package com.galneto.cleanmaster.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CleanTextLayout extends RelativeLayout {

    public CleanTextLayout(Context context) {
        super(context);
    }

    /**
     * XML layout inflation calls this two-argument constructor.
     */
    public CleanTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
