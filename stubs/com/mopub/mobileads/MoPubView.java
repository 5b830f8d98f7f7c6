// Stand-in for MoPub's banner view MoPubView: an empty frame (the stand-in network serves no banners).
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs, whereas MoPub's view turns banner refresh on or off.
     */
    public void setAutorefreshEnabled(boolean enabled) {
        Log.i("MoPubStandIn", "autorefresh " + enabled);
    }
}
