// Stand-in for the DU ad SDK's DuMediaView: an empty frame (the plain ads have no media).
package com.duapps.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DuMediaView extends FrameLayout {
    public DuMediaView(Context context) {
        super(context);
    }

    public DuMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isClicked() {
        return false;
    }
}
