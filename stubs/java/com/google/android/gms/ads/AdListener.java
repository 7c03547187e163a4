/* Stand-in for Google Mobile Ads' AdListener: the callbacks that the screens override. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
