package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' banner sizes (no registry here serves the SDK).
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
