/*
 * Card subclass with empty click handling, built with a null context.
 */
package com.galneto.smartcooler.cpuguard.ad;

import android.view.View;

public class NewResAMAdView extends BaseCardView {
    @Override
    protected void handleClick(View v) {
    }

    protected NewResAMAdView() {
        super(null);
    }
}
