package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (no registry here serves it): it hands out trackers that log
 * their hits instead of sending them.
 */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
