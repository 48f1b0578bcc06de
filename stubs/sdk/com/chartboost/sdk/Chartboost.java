package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Chartboost ad SDK, which no registry here serves. It shows no ads: it keeps
 * the app id it was started with, follows the activity's lifecycle and logs each call, and marks
 * an interstitial as showing until Back closes it.
 */
public final class Chartboost {
    private static final String TAG = "Chartboost";
    private static String appId;
    private static String interstitial;

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
        interstitial = null;
        Log.i(TAG, "start " + appId);
    }

    public static void onCreate(Activity activity) {
        lifecycle("onCreate");
    }

    public static void onStart(Activity activity) {
        lifecycle("onStart");
    }

    public static void onResume(Activity activity) {
        lifecycle("onResume");
    }

    public static void onPause(Activity activity) {
        lifecycle("onPause");
    }

    public static void onStop(Activity activity) {
        lifecycle("onStop");
    }

    public static void onDestroy(Activity activity) {
        lifecycle("onDestroy");
    }

    private static void lifecycle(String event) {
        Log.i(TAG, event);
    }

    /** Shows an interstitial at the location, once the SDK is started. */
    public static void showInterstitial(String location) {
        if (appId == null) return;
        interstitial = location;
        Log.i(TAG, "interstitial " + location);
    }

    /** Closes a showing interstitial and answers true; answers false when none shows. */
    public static boolean onBackPressed() {
        if (interstitial == null) return false;
        Log.i(TAG, "interstitial closed " + interstitial);
        interstitial = null;
        return true;
    }
}
