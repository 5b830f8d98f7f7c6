// Stand-in for Google Mobile Ads' NativeAppInstallAd (legacy native format).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public abstract class NativeAppInstallAd {
    public abstract VideoController getVideoController();
}
