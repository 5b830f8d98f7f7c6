// Stand-in for Facebook Audience Network's NativeAd (used only as a type; the stand-in network serves none).
package com.facebook.ads;

/**
 * Empty and abstract in this stub, unlike Facebook's NativeAd, a concrete class that loads and
 * serves an ad.
 */
public abstract class NativeAd {
}
