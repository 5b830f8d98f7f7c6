// Stand-in for Google Mobile Ads' VideoController: no video.
package com.google.android.gms.ads;

public class VideoController {
    /**
     * Always false in this stub, unlike the Google SDK, where hasVideoContent reports whether the
     * loaded ad carries video.
     */
    public boolean hasVideoContent() {
        return false;
    }
}
