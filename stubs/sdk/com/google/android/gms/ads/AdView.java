package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner view (no registry here serves the SDK). It is a plain,
 * empty view; loadAd answers later on the main looper through the listener set by then: loaded
 * when an ad unit id is set, failed otherwise. Nothing is fetched.
 */
public class AdView extends View {
    private static final String TAG = "AdView";
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final AdRequest request) {
        Log.i(TAG, "load " + adUnitId + " test devices " + request.testDevices);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (adUnitId != null && adSize != null) {
                    Log.i(TAG, "loaded");
                    listener.onAdLoaded();
                } else {
                    Log.i(TAG, "failed");
                    listener.onAdFailedToLoad(0);
                }
            }
        });
    }
}
