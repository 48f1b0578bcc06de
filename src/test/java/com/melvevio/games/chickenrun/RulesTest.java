/*
 * Checks the chicken-run game's rules with JUnit under Robolectric. Each test either builds a bare
 * World with one chicken through chickenIn, or launches the game to a Level through toLevel and
 * drives it with the Device's taps and frames. Private state is read with Peek.field and written
 * with setInt or reflective calls, so renaming a Level, Gauge or Chicken field breaks these tests
 * only when they run. setUp launches a new Device before every test and takes the game's atlas and
 * media, which the entity constructors need.
 */
package com.melvevio.games.chickenrun;

import static device.Peek.assertLogged;
import static device.Peek.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.melvevio.Callback;
import com.melvevio.games.chickenrun.media.Media;
import com.melvevio.games.platformerLib.Entity;
import com.melvevio.games.platformerLib.World;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import device.Device;

/** The game's rules that the app's features rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private Device device;
    private TextureAtlas atlas;
    private Media media;
    /**
     * Kept so a test can remove the chicken's only land and make it stay airborne.
     */
    private Entity roof;

    @Before
    public void setUp() {
        device = new Device();
        // Read reflectively from the running game, so the atlas is the one the loader filled.
        atlas = field(device.game(), "atlas");
        media = field(device.game(), "media");
    }

    /** A chicken standing on a long roof in a bare world. */
    private Chicken chickenIn(World world) {
        world.gravity.y = -700;
        roof = new Entity();
        roof.setSize(20000, 120);
        // Positions are centres: the roof spans x 0 to 20000 and its top is at 120, below the
        // chicken's start at y 170.
        roof.setPosition(10000, 60);
        world.addLand(roof, true);
        Chicken chicken = new Chicken(atlas, media);
        world.addEntity(chicken);
        chicken.setPosition(300, 170);
        // Lets the chicken fall onto the roof first, so later jumps start from the ground.
        run(world, .2f);
        return chicken;
    }

    private Level toLevel() {
        // Taps on the 960x540 touch screen, with a second of frames between them. The cast fails
        // if the game does not end on a Level.
        device.tap(480, 270);
        device.run(1);
        device.tap(480, 390);
        return (Level) device.screen();
    }

    private static void setInt(Level level, String name, int value) throws Exception {
        // Looks only in Level itself, unlike Peek.field, which also searches superclasses.
        java.lang.reflect.Field f = Level.class.getDeclaredField(name);
        f.setAccessible(true);
        f.setInt(level, value);
    }

    private static void run(World world, float seconds) {
        // Steps in fixed 1/60 s frames, so a test's timing does not depend on the wall clock.
        for (float t = 0; t < seconds; t += 1 / 60f) world.render(1 / 60f);
    }

    @Test
    public void gaugeFillIsCappedByAMaxThatClimbsToFull() {
        Gauge gauge = new Gauge(atlas);
        // A fresh gauge caps the factor at .5, so .8 reads back as .5.
        gauge.setFactor(.8f);
        assertEquals(.5f, gauge.getFactor(), 0);

        // After these updates fullTime is 2, and the cap has risen to 1, so 1.5 reads back as 1.
        gauge.updateBar(17, 1);
        gauge.updateBar(2, 1);
        assertEquals(2, gauge.fullTime, 0);
        gauge.setFactor(1.5f);
        assertEquals(1, gauge.getFactor(), 0);

        gauge.reset();
        // reset clears fullTime and brings the cap back down to .5.
        assertEquals(0, gauge.fullTime, 0);
        gauge.setFactor(.8f);
        assertEquals(.5f, gauge.getFactor(), 0);
    }

    @Test
    public void weakJumpIsRaisedToTheFloorAndNoJumpInTheAir() {
        World world = new World();
        Chicken chicken = chickenIn(world);
        // A jump power of .1 still gives the floor speed of 200.
        chicken.jump(.1f);
        assertEquals(200, chicken.v.y, 0);
        run(world, .1f);
        float vy = chicken.v.y;
        // The chicken is in the air by now, so this jump leaves the speed unchanged.
        chicken.jump(.5f);
        assertEquals(vy, chicken.v.y, 0);
    }

    @Test
    public void fullPowerFliesUntilTheTimerEnds() {
        World world = new World();
        Chicken chicken = chickenIn(world);
        final List<String> events = new ArrayList<String>();
        chicken.addListener(new EventListener() {
            @Override
            public boolean handle(Event event) {
                events.add(((ChickenRunEvent) event).message);
                return true;
            }
        });
        // Full power starts flight: 1500 upward, and the fall is capped at 200 per second.
        chicken.jump(1);
        assertTrue(chicken.isFlying());
        assertEquals(-200, chicken.maxFallSpeed, 0);
        assertEquals(1500, chicken.v.y, 0);
        world.removeLand(roof);
        // With the roof gone the flight cannot end on landing, so only the timer stops it,
        // sometime between 8 and 14 seconds.
        run(world, 8);
        assertTrue(chicken.isFlying());
        run(world, 6);
        assertFalse(chicken.isFlying());
        assertEquals(0, chicken.maxFallSpeed, 0);
        // Each state change is reported once through the chicken's listeners.
        assertEquals("[chicken_fly, chicken_stop_fly]", events.toString());
    }

    @Test
    public void flightEndsOnLanding() {
        World world = new World();
        Chicken chicken = chickenIn(world);
        chicken.jump(1);
        // With the roof kept, the chicken comes down and the flight ends before 11 seconds.
        run(world, 11);
        assertFalse(chicken.isFlying());
        assertFalse(chicken.isInAir());
    }

    @Test
    public void slipLocksJumpingForItsTime() {
        World world = new World();
        Chicken chicken = chickenIn(world);
        chicken.slip();
        // Half a second into the slip, a jump gives no upward speed. After 1.1 seconds it gives
        // the usual 500 for power .5.
        run(world, .5f);
        chicken.jump(.5f);
        assertFalse(chicken.v.y > 0);
        run(world, .6f);
        chicken.jump(.5f);
        assertEquals(500, chicken.v.y, 0);
    }

    @Test
    public void difficultyStepsUpAtFiveTenTwentyThirtyFifty() throws Exception {
        Level level = toLevel();
        Method updateHardness = Level.class.getDeclaredMethod("updateHardness");
        updateHardness.setAccessible(true);
        StringBuilder steps = new StringBuilder();
        // Sets each score from 1 to 60 in turn and records the scores at which difficulty changed.
        for (int score = 1; score <= 60; score++) {
            int before = field(level, "difficulty");
            setInt(level, "score", score);
            updateHardness.invoke(level);
            if ((int) field(level, "difficulty") != before) steps.append(score).append(' ');
        }
        assertEquals("5 10 20 30 50 ", steps.toString());
        // At the top step the chicken runs at 1.5 times its speed and four planes are set.
        assertEquals(1.5f, ((Chicken) field(level, "chicken")).speedR, 0);
        assertEquals(4, (int) field(level, "numPlanes"));
    }

    @Test
    public void gameOverTracksTheTotalScoresBucketWithCoinBonus() throws Exception {
        Level level = toLevel();
        setInt(level, "score", 12);
        setInt(level, "numCoin", 37);
        // The coin bonus is 37 / 10 rounded down, 3, so the total is 12 + 3 = 15, which falls in
        // the 15 to 20 tracking bucket.
        assertEquals(15, level.getTotalScore());

        ((Callback) field(device.game(), "levelCallback")).onCall("game_over");
        assertLogged("Tracker", "label=dist_15_20");
    }

    @Test
    public void fullGaugeFlightInLevelBringsPlanesFogCoinsAndFlightMusic() {
        Level level = toLevel();
        device.run(1);
        Chicken chicken = field(level, "chicken");
        chicken.jump(1);
        // One frame after a full-power jump, the level has reacted to the flight.
        device.frame();
        assertEquals(1, ((Array<?>) field(level, "planes")).size);
        assertTrue(((Array<?>) field(level, "fogs")).size > 0);
        assertTrue(((Array<?>) field(level, "items")).size > 10);
        assertTrue(((FlyTimer) field(level, "flyTimer")).isVisible());
        assertTrue(media.getMusic("sounds/flying.ogg").isPlaying());
        assertFalse(media.getMusic("sounds/bgsound2.ogg").isPlaying());
    }

    @Test
    public void inLevelTheLaserBlowsUpStonesCoinsCountBananasSlipAndStonesKill() {
        Level level = toLevel();
        device.run(.3f);
        Chicken chicken = field(level, "chicken");
        Fire fire = field(level, "fire");
        Stone stone = new Stone(atlas);
        level.addEntity(stone);

        // The fire does nothing to a stone until its status is set on.
        level.onCollide(fire, stone, 0);
        assertTrue("the laser is off", stone.hasParent());
        fire.setStatus(true);
        level.onCollide(fire, stone, 0);
        assertFalse(stone.hasParent());
        // The blown-up stone is replaced by an Explosion, added last to the entities.
        assertTrue(((Array<?>) field(level, "entities")).peek() instanceof Explosion);

        Coin coin = new Coin(atlas);
        level.addEntity(coin);
        level.onCollide(chicken, coin, 0);
        assertEquals(1, (int) field(level, "numCoin"));

        Banana banana = new Banana(atlas, media);
        level.onCollide(chicken, banana, 0);
        assertTrue(banana.throwed);
        // A banana hit makes the chicken slip, so a jump right after gives no upward speed.
        chicken.jump(.5f);
        assertFalse(chicken.v.y > 0);

        level.onCollide(chicken, new Stone(atlas), 0);
        // Touching a stone ends the game.
        assertEquals(Level.GAME_OVER, level.state);
    }

    @Test
    public void resultShowsCoinBonusAndTotal() {
        Result result = new Result(atlas, media);
        // 37 coins give a bonus of 3, and 120 + 3 = 123.
        result.setData(120, 37);
        assertEquals("3", ((TextField) field(result, "coinScore")).getText());
        assertEquals("123", ((TextField) field(result, "totalTF")).getText());
    }

    @Test
    public void bestScoreIsSavedOnlyWhenGreaterAndKeepsTheMuteSetting() {
        ChickenRun.dataManager.setBoolean(ChickenRun.MUTE_KEY, true);
        assertTrue(ChickenRun.saveScore(5));
        // An equal or lower score is not saved and does not replace the best of 5.
        assertFalse(ChickenRun.saveScore(5));
        assertFalse(ChickenRun.saveScore(4));
        assertEquals(5, ChickenRun.getBestScore());
        // Saving the score must not overwrite the stored mute flag.
        assertTrue(ChickenRun.dataManager.getBoolean(ChickenRun.MUTE_KEY, false));
    }

    @Test
    public void firstPlayIsTrueOnce() {
        // The first call uses up the first-play mark.
        assertTrue(ChickenRun.isFirstPlay());
        assertFalse(ChickenRun.isFirstPlay());
    }

    @Test
    public void muteStopsBothTracksAndKeepsMusicFromStarting() {
        media.playLevelBgSound();
        media.setMute(true);
        assertFalse(media.getMusic("sounds/bgsound.ogg").isPlaying());
        assertFalse(media.getMusic("sounds/bgsound2.ogg").isPlaying());
        // While muted, asking for the level music starts nothing. Unmuting resumes the menu track.
        media.playLevelBgSound();
        assertFalse(media.getMusic("sounds/bgsound2.ogg").isPlaying());
        media.setMute(false);
        assertTrue(media.getMusic("sounds/bgsound.ogg").isPlaying());
    }
}
