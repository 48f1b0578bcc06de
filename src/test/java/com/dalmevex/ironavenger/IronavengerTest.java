/*
 * Drives the whole app through a simulated phone. Each test builds a Device, taps screen points,
 * presses keys, runs time forward and steps the activity lifecycle. It then checks screens, game
 * state, stored values, logged ad and analytics calls, and started intents. Private fields are
 * read by name through field, so renaming them breaks these tests. Helpers reach the start menu or
 * a level, seed a returning player, and end a run with a distance of one.
 */
package com.dalmevex.ironavenger;

import static device.Peek.assertLogged;
import static device.Peek.bannerShown;
import static device.Peek.field;
import static device.Peek.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.melvevio.games.chickenrun.Chicken;
import com.melvevio.games.chickenrun.ChickenRun;
import com.melvevio.games.chickenrun.Fire;
import com.melvevio.games.chickenrun.Intro;
import com.melvevio.games.chickenrun.Land;
import com.melvevio.games.chickenrun.Level;
import com.melvevio.games.chickenrun.LevelStart;
import com.melvevio.games.chickenrun.PauseScreen;
import com.melvevio.games.chickenrun.Result;
import com.melvevio.games.chickenrun.media.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import device.Device;

/** One test a feature of the app, each launching Ironavenger as a phone would. */
@RunWith(RobolectricTestRunner.class)
public class IronavengerTest {

    /**
     * Taps the intro and waits past its fade, which the assertion below puts at 0.4 s.
     */
    static Device toStartMenu(Device d) {
        d.tap(480, 270);
        d.run(1);
        return d;
    }

    static Level toLevel(Device d) {
        // Taps the play button and runs no extra time, so the level is returned before it has
        // moved.
        toStartMenu(d).tap(480, 390);
        return (Level) d.screen();
    }

    /** A phone on which the game was played before: no instruction overlay. */
    static Device returningPlayer() {
        // Written into the shared preferences named chickenRun before the Device exists, so the
        // game reads is_first as false at launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("chickenRun", Context.MODE_PRIVATE)
                .edit().putBoolean("is_first", false).commit();
        return new Device();
    }

    static Media media(Device d) {
        return field(d.game(), "media");
    }

    /**
     * Only top-level stage actors are checked; an actor nested inside a group is not found.
     */
    static boolean onStage(Device d, Class<?> type) {
        Stage stage = field(d.screen(), "stage");
        for (Actor a : stage.getActors()) if (type.isInstance(a)) return true;
        return false;
    }

    /** The chicken crosses a seam high in the air, which reaches a building, then falls away. */
    static void scoreOneThenFall(Device d, Level level) {
        d.run(.5f);
        Chicken chicken = field(level, "chicken");
        // Placed high and still, so the chicken crosses the next seam in the air.
        chicken.setPosition(860, 600);
        chicken.setV(0, 0);
        d.run(.3f);
        // Keeps x and drops the chicken far below, so the run then ends by falling after the seam
        // was counted.
        chicken.setPosition(chicken.getX(), -300);
        d.run(.2f);
    }

    @Test
    public void launchShowsIntroWithAdsAndAnalytics() {
        Device d = new Device();

        assertTrue(d.screen() instanceof Intro);
        assertTrue((d.activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Either of two app ids may start the ad SDK, so both are accepted.
        assertTrue(logged("Chartboost", "start YOUR_CHARTBOOST_APP_ID")
                || logged("Chartboost", "start YOUR_SECOND_CHARTBOOST_APP_ID"));
        assertLogged("AdView", "loaded");
        assertLogged("Tracker", "HOME=intro");
        // The launch itself counts as one play.
        assertEquals(1, ChickenRun.getNumPlayed());
        assertNotNull(ChickenRun.font72b);
        assertTrue(media(d).getMusic("sounds/bgsound.ogg").isPlaying());
    }

    @Test
    public void introTapOpensStartMenuAndBackExits() {
        Device d = new Device();
        d.tap(480, 270);
        d.run(.2f);
        // At 0.2 s the screen is still the intro; by 0.7 s in all, the menu has opened.
        assertTrue("the fade takes 0.4 s", d.screen() instanceof Intro);
        d.run(.5f);
        assertTrue(d.screen() instanceof LevelStart);
        assertLogged("Tracker", "HOME=Level Start");

        ShadowLog.clear();
        Device twice = new Device();
        Stage stage = field(twice.screen(), "stage");
        // Both taps go straight to the stage before any frame runs, so they land in the same
        // frame. The log count then shows the menu opened only once.
        for (int i = 0; i < 2; i++) {
            stage.touchDown(480, 270, 0, 0);
            stage.touchUp(480, 270, 0, 0);
        }
        twice.run(.6f);
        assertEquals("two taps in one frame play once", 1, ShadowLog.getLogsForTag("Tracker").stream()
                .filter(item -> item.msg.contains("HOME=Level Start")).count());

        Device again = new Device();
        // Back on the intro finishes the activity.
        again.key("BACK");
        assertTrue(again.activity.isFinishing());
    }

    @Test
    public void startMenuShowsBestAndPlayOpensLevel() {
        Device d = new Device();
        // Saved before the menu opens, so the menu's label shows it.
        ChickenRun.saveScore(12);
        toStartMenu(d);
        TextField best = field(d.screen(), "bestDist");
        assertEquals("Best : 12", best.getText());

        d.tap(480, 390);
        assertTrue(d.screen() instanceof Level);
        assertFalse(media(d).getMusic("sounds/bgsound.ogg").isPlaying());
        assertTrue(media(d).getMusic("sounds/bgsound2.ogg").isPlaying());
        assertLogged("Tracker", "HOME=Level}");
    }

    @Test
    public void muteAndBestAreStoredAndComeBackOnRelaunch() {
        Device d = toStartMenu(new Device());
        ChickenRun.saveScore(7);
        d.tap(830, 65);
        assertTrue(media(d).isMute());
        assertFalse(media(d).getMusic("sounds/bgsound.ogg").isPlaying());
        assertLogged("Tracker", "label=click_mute");
        // Mute and best score must survive destroying the activity; the second Device reads both
        // back.
        d.lifecycle(() -> d.controller.pause().stop().destroy());

        Device again = toStartMenu(new Device());
        assertTrue(media(again).isMute());
        assertEquals("Best : 7", ((TextField) field(again.screen(), "bestDist")).getText());
        again.tap(830, 65);
        assertFalse(media(again).isMute());
        assertTrue(media(again).getMusic("sounds/bgsound.ogg").isPlaying());
        assertLogged("Tracker", "label=click_unmute");
    }

    @Test
    public void shareOpensChooserWithStoreLink() {
        Device d = toStartMenu(new Device());
        d.tap(840, 465);

        // The share tap starts a chooser that wraps a send intent, whose text ends with the store
        // link.
        Intent chooser = shadowOf(d.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Iron Avenger - Fury Road", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.dalmevex.ironavenger"));
        assertLogged("Tracker", "label=click_button_share");
    }

    @Test
    public void playRunsJumpsAndFiresWithInstructionOnFirstPlay() {
        Device d = new Device();
        Level level = toLevel(d);
        Chicken chicken = field(level, "chicken");
        d.run(1.8f);
        assertTrue(chicken.getX() > 250);
        // The camera eases toward the chicken. Its expected left edge is the chicken's x plus 200
        // minus 480, within 40.
        assertEquals(chicken.getX() + 200 - 480, level.camController.getLeft(), 40);
        Array<Land> buildings = field(level, "buildings");
        // The newest building already reaches past the view's right edge.
        assertTrue(buildings.peek().getRight() > level.camController.getRight());

        d.run(.4f);
        // On a first play the instruction overlay is up by 2.2 s, and the chicken does not move
        // while it shows.
        assertEquals(Level.SHOW_INSTRUCTION, level.state);
        float x = chicken.getX();
        d.run(.2f);
        assertEquals(x, chicken.getX(), 0);
        // A tap dismisses the overlay; after that, P toggles pause, and pressing it twice leaves
        // the level playing.
        d.tap(480, 270);
        assertEquals(Level.PLAY, level.state);
        d.key("P");
        assertEquals("keys work once the instruction is gone", Level.PAUSE, level.state);
        d.key("P");

        // Holding on the left side makes the chicken jump, and one more frame lets it rise; a tap
        // on the right side fires.
        d.hold(200, 270, .3f);
        d.frame();
        assertTrue(chicken.isInAir());
        assertTrue(chicken.v.y > 0);

        d.tap(800, 270);
        assertTrue(((Fire) field(level, "fire")).getStatus());
    }

    @Test
    public void backPausesAndResumesQuitReturnsToMenu() {
        Device d = returningPlayer();
        Level level = toLevel(d);
        Chicken chicken = field(level, "chicken");
        d.run(.3f);

        // Back pauses with the panel shown, while P pauses without it; the unchanged x shows the
        // world has stopped.
        d.key("BACK");
        assertEquals(Level.PAUSE, level.state);
        assertTrue(onStage(d, PauseScreen.class));
        float x = chicken.getX();
        d.run(.3f);
        assertEquals(x, chicken.getX(), 0);

        d.key("BACK");
        assertEquals(Level.PLAY, level.state);
        assertFalse(onStage(d, PauseScreen.class));

        d.key("P");
        assertEquals(Level.PAUSE, level.state);
        assertFalse(onStage(d, PauseScreen.class));
        d.key("P");

        // Pausing the activity also pauses the level and shows the panel.
        d.lifecycle(() -> d.controller.pause());
        assertEquals(Level.PAUSE, level.state);
        assertTrue(onStage(d, PauseScreen.class));
        d.lifecycle(() -> d.controller.resume());
        d.run(.1f);
        // Taps the quit button, which sits right of the panel's centre, and returns to the menu.
        d.tap(590, 350);
        assertTrue(d.screen() instanceof LevelStart);
    }

    @Test
    public void fallingEndsRunWithBannerInterstitialAndResult() {
        Device d = returningPlayer();
        Level level = toLevel(d);
        scoreOneThenFall(d, level);

        // Right after the fall the music stops, a banner shows, an interstitial is requested and
        // the distance bucket is tracked, but the result panel waits.
        assertEquals(Level.GAME_OVER, level.state);
        assertFalse(media(d).getMusic("sounds/bgsound2.ogg").isPlaying());
        assertTrue(bannerShown(d));
        assertLogged("Chartboost", "interstitial Game Over");
        assertLogged("Tracker", "label=dist_less_than_5");
        assertFalse(onStage(d, Result.class));

        // Within 2.2 s the result panel shows distance 1 marked as a new record, and the stored
        // best becomes 1.
        d.run(2.2f);
        assertTrue(onStage(d, Result.class));
        Result result = field(level, "result");
        assertEquals("1", ((TextField) field(result, "totalTF")).getText());
        assertTrue(((Actor) field(result, "newRecordImg")).isVisible());
        assertEquals(1, ChickenRun.getBestScore());
    }

    @Test
    public void retryHidesBannerAndShowsBestInStartMenu() {
        Device d = returningPlayer();
        scoreOneThenFall(d, toLevel(d));
        // Three seconds lets the result panel appear before its retry button is tapped.
        d.run(3);
        d.tap(480, 470);

        assertTrue(d.screen() instanceof LevelStart);
        assertFalse(bannerShown(d));
        assertEquals("Best : 1", ((TextField) field(d.screen(), "bestDist")).getText());
    }

    @Test
    public void lifecycleReachesChartboostAndBackClosesInterstitialFirst() {
        Device d = new Device();
        d.lifecycle(() -> d.controller.pause());
        d.lifecycle(() -> d.controller.resume());
        toStartMenu(d);
        assertTrue(d.screen() instanceof LevelStart);

        // Sending SHOW_BANNER and running a frame opens the interstitial, so the next back press
        // closes it instead of finishing the activity.
        d.activity.sendMessage(ChickenRun.SHOW_BANNER);
        d.frame();
        d.activity.onBackPressed();
        assertLogged("Chartboost", "interstitial closed Game Over");
        assertFalse(d.activity.isFinishing());

        d.lifecycle(() -> d.controller.pause().stop().destroy());
        // Every lifecycle step of the activity reaches the ad SDK and is logged.
        for (String call : new String[] {"onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy"}) {
            assertLogged("Chartboost", call);
        }
    }
}
