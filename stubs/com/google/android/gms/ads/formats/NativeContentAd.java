// Stand-in for Google Mobile Ads' NativeContentAd (legacy native format).
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd {
}
