/*
 * Hosts the libGDX game ChickenRun inside an Android activity and answers the game's requests
 * through the Ihandler callbacks. onCreate builds a full-screen RelativeLayout and puts the game
 * view in it. It then starts Chartboost and prepares an AdMob banner and an Analytics tracker. The
 * game signals with integer codes to sendMessage: 4 opens a share chooser, while 2 and 3 go
 * through mHandler, which adds or removes the banner container. The lifecycle overrides forward
 * each stage to Chartboost after the superclass call, and back presses go to Chartboost first.
 */
package com.dalmevex.ironavenger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.melvevio.games.chickenrun.ChickenRun;
import com.melvevio.games.chickenrun.Ihandler;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Random;

public class Ironavenger extends AndroidApplication implements Ihandler {

    // FOR ADS ---------------
    private RelativeLayout.LayoutParams adscontainerParams;
    private AdView adView;
    private RelativeLayout adsContainer;
    private final String admobId = "YOUR_ADMOB_AD_UNIT_ID";

    private ChickenRun game;
    // FOR ANALYTICS
    private Tracker tracker;
    private final String trackingId = "YOUR_ANALYTICS_TRACKING_ID" ;

    private RelativeLayout layout;

    // for chartboost
     private final String cbID = "YOUR_CHARTBOOST_APP_ID";
    private final String cbSign = "YOUR_CHARTBOOST_APP_SIGNATURE";

    private final String shareTitle = "Iron Avenger - Fury Road";
    private final String shareBody = "Hi, check out this grat game : ";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this has to stay ahead
        // of setContentView below.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // This layout is the root view: it holds the game view, and showBanner later adds the ad
        // container on top of it.
        this.setContentView(layout, params);

        // The game gets this activity as its Ihandler, which is how it reaches sendMessage,
        // trackEvent and trackScreen.
        game = new ChickenRun(this);
        View gameView = initializeForView(game);

        // With LOG_NONE, every Gdx.app.log call in this class prints nothing.
        Gdx.app.setLogLevel(Application.LOG_NONE);

        layout.addView(gameView);
        // pick one of two Chartboost apps at random
        if(new Random().nextInt(2)==0) {
            Chartboost.startWithAppId(this, cbID, cbSign);
        }else {
            Chartboost.startWithAppId(this, "YOUR_SECOND_CHARTBOOST_APP_ID", "YOUR_SECOND_CHARTBOOST_APP_SIGNATURE");

        }
        // Called after startWithAppId, so whichever app id was picked is already set.
        Chartboost.onCreate(this);

        // When the AdMob id is empty, adsContainer stays null, and mHandler then ignores show and
        // hide requests.
        setupAdmob();
        setupTracker();
    }

    private void setupTracker(){
        // When the id is empty, tracker stays null, and trackEvent and trackScreen do nothing.
        if (!trackingId.equals("")){
            tracker = GoogleAnalytics.getInstance(this).newTracker(trackingId);
        }
    }

    @Override
    public void sendMessage(int msg) {
        // Codes other than 2, 3 and 4 are ignored. Banner codes are posted to mHandler instead of
        // touching views directly from the caller's thread.
        if (msg==4)
        shareGame();
        else if(msg == 2)
            mHandler.sendEmptyMessage(2);
        else if(msg == 3)
            mHandler.sendEmptyMessage(3);
    }

    @Override
    public void trackEvent(String event) {
        if (tracker!=null) {
            // Each event is sent with category "Game", action "action", the given string as label
            // and value 1.
            tracker.send(new HitBuilders.EventBuilder().setCategory("Game").setAction("action").setLabel(event).setValue(1).build());
            Gdx.app.log("PenaltyChallengeAndroid", "event="+event);
        }
    }

    @Override
    public void trackScreen(String scr) {
        if (tracker!=null) {
            tracker.setScreenName(scr);
            // The screen name is set on the tracker so the hit is attributed to it. The hit also
            // carries a custom "HOME" field holding the same name.
            tracker.send(new HitBuilders.ScreenViewBuilder().set("HOME",scr).build());
            Gdx.app.log("ChickenRunAndroid", "track screen="+scr);

        }

    }

    /**
     * This Handler is created in a field initializer, so it binds to the looper of the thread that
     * builds the activity, and the banner view changes run there.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==2) {
                    if (adsContainer!=null) showBanner();
            }

            else if(msg.what==3) {
                if (adsContainer!=null) hideBanner();
            }
        }
    };



    // ==== other function========

    private void showBanner(){
        // A view can have only one parent, so the container must be detached by hideBanner before
        // it is added again.
        layout.addView(adsContainer,adscontainerParams);
        // Showing the banner also requests a Chartboost interstitial at the "Game Over" location.
        Chartboost.showInterstitial("Game Over");
    }


    private void hideBanner(){
        layout.removeView(adsContainer);
    }

    private void shareGame(){

        final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String packageName = getApplicationContext().getPackageName();
        // For a package named a.b, the text becomes shareBody followed by the store URL ending in
        // "id=a.b".
        String shareBodyText = shareBody+ "https://play.google.com/store/apps/details?id="+packageName;


        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
        Gdx.app.log("ChickenRun",shareBodyText);
        // The chooser lets the user pick which app handles the ACTION_SEND text.
        startActivity(Intent.createChooser(sharingIntent,"Share via"));

    }

    private void setupAdmob(){
        if (!admobId.equals("")) {

            // Full width with wrapped height; showBanner reuses these params when attaching the
            // container.
            adscontainerParams =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            adsContainer = new RelativeLayout(this);

            // ADMOB
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(admobId);
            // Requests from the emulator are marked as test requests.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            adView.loadAd(adRequest);

            Gdx.app.log("ChickenRunAndroid", "load ads");

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Gdx.app.log("ChickenRunAndroid", "ad loaded");
                    // adView is wrapped only while it has no parent, so later ad refreshes leave
                    // it where it is. In that case adsContainer is replaced by a fresh container
                    // that holds the horizontally centred adView.
                    if(adView.getParent()==null) {
                        Gdx.app.log("ChickenRunAndroid", "ad showed");
                        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                        adsContainer = new RelativeLayout(Ironavenger.this);

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        adsContainer.addView(adView, lp);
                    }

                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Gdx.app.log("ChickenRunAndroid", "ad failed");

                    super.onAdFailedToLoad(errorCode);
                }
            });



        }
    }



    // LIFE CYCLE=============================
    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle override calls the superclass first, then notifies Chartboost of the same
        // stage.
        Chartboost.onStart(this);
    }


    @Override
    public void onResume() {
        super.onResume();

        Chartboost.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Chartboost.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Chartboost.onStop(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Chartboost.onDestroy(this);
    }

    /**
     * Chartboost.onBackPressed returns true when it consumed the press; otherwise normal back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        // If an interstitial is on screen, close it.
        if (Chartboost.onBackPressed())
            return;
        else
            super.onBackPressed();
    }





}
