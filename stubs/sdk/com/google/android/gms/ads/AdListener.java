package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener (no registry here serves the SDK): AdView calls it.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
