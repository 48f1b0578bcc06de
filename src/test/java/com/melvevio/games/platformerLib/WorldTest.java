/*
 * Checks the platformer engine's World, Clip and StageGame through their public behaviour. setUp
 * sets gravity to -700 and adds one land: its centre is at (1000, 60), so it spans x 0 to 2000
 * with its top at y 120. Entities made by body record each land they hit sideways in walls. step
 * advances the world with update in fixed 1/60 s frames. The pause test uses render instead, so
 * that the stage's actions run too.
 */
package com.melvevio.games.platformerLib;

import static device.Peek.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.melvevio.games.Clip;
import com.melvevio.games.StageGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import device.Device;

/** The engine's rules: lands, seams, holes, the camera, pausing, collisions, clips, delays. */
@RunWith(RobolectricTestRunner.class)
public class WorldTest {
    private static final float DT = 1 / 60f;
    private World world;
    /**
     * Filled by each body's hitWall, in call order.
     */
    private final List<Entity> walls = new ArrayList<Entity>();

    @Before
    public void setUp() {
        new Device();
        world = new World();
        world.gravity.y = -700;
        // Lands and bodies are placed by their centres, as in every test below.
        land(1000, 60, 2000, 120);
    }

    private Entity land(float x, float y, float w, float h) {
        Entity land = new Entity();
        land.setSize(w, h);
        land.setPosition(x, y);
        world.addLand(land, true);
        return land;
    }

    private Entity body(float x, float y) {
        Entity e = new Entity() {
            @Override
            public void hitWall(Entity land) {
                walls.add(land);
            }
        };
        e.setSize(60, 100);
        e.setPosition(x, y);
        world.addEntity(e);
        return e;
    }

    private void step(int frames) {
        for (int i = 0; i < frames; i++) world.update(DT);
    }

    @Test
    public void fallingEntityLandsOnTopAndKeepsASmallDownwardSpeed() {
        Entity e = body(300, 400);
        step(120);
        // A 100-high body lands with its bottom on the land's top at 120.
        assertEquals(120, e.getBottom(), .5f);
        assertFalse(e.isInAir());
        assertTrue(e.v.y < 0 && e.v.y > -20);
    }

    @Test
    public void restitutionKeepsThatShareOfTheFallSpeed() {
        Entity e = body(300, 171);
        e.restitution = .5f;
        e.setVY(-600);
        step(1);
        // Half of the 600 fall speed comes back upward, 300, less one frame of gravity, 700 / 60,
        // about 11.7.
        assertEquals(300 - 700 * DT, e.v.y, .01f);
    }

    @Test
    public void meetingASideCallsHitWallAndStopsAtIt() {
        // This wall spans x 1100 to 1300, so the body's right edge, starting at 1030, stops at
        // 1100.
        Entity wall = land(1200, 300, 200, 600);
        Entity e = body(1000, 170);
        e.setVX(300);
        step(30);
        assertEquals(wall, walls.get(0));
        assertEquals(1100, e.getRight(), .01f);
        assertEquals(0, e.v.x, 0);
    }

    @Test
    public void runningAcrossASeamStaysOnTheRoofEvenOneALittleHigher() {
        // The second land spans x 2000 to 2960 and its top is at 130, 10 above the first land's
        // top.
        land(2480, 65, 960, 130);
        Entity e = body(1900, 170);
        e.setVX(300);
        step(60);
        // One second at 300 per second carries the body from 1900 to about 2200, past the seam at
        // 2000.
        assertTrue(e.getX() > 2150);
        assertTrue(walls.isEmpty());
        assertFalse(e.isInAir());
    }

    @Test
    public void holeIsWhereNoLandHoldsThePoint() {
        assertFalse(world.isHole(new Vector2(480, 100)));
        // The point at y 100 lies inside the land. The point at y 130 is above its top, and the
        // one at x 2100 lies past its right end.
        assertTrue(world.isHole(new Vector2(480, 130)));
        assertTrue(world.isHole(new Vector2(2100, 60)));
    }

    @Test
    public void maxFallSpeedCapsTheFall() {
        Entity e = body(300, 3000);
        e.maxFallSpeed = -200;
        // Uncapped, one second of gravity would reach -700.
        step(60);
        assertEquals(-200, e.v.y, 0);
    }

    @Test
    public void cameraFollowsWithItsOffsetUntilReleased() {
        Entity e = body(1500, 1000);
        e.noGravity = true;
        world.camController.followObject(e, 200, 0);
        world.camController.setSpeedScale(12);
        step(120);
        // The target is the body's x plus the 200 offset, 1700. Half of the 960-wide view, 480,
        // lies left of it, and half of the 540 height, 270, lies above the body.
        assertEquals(1700 - 480, world.camController.getLeft(), 1);
        assertEquals(1000 + 270, world.camController.getTop(), 1);

        world.camController.followObject(null);
        e.setX(5000);
        step(60);
        // Once released, the camera stays where it was, even though the body has moved.
        assertEquals(1700 + 480, world.camController.getRight(), 1);
    }

    @Test
    public void pausedWorldStandsStillWhileOverlaysAct() {
        Entity e = body(300, 400);
        Actor overlay = new Actor();
        world.addOverlayChild(overlay);
        overlay.addAction(Actions.moveBy(100, 0, .5f));
        Actor inWorld = new Actor();
        world.addChild(inWorld);
        inWorld.addAction(Actions.moveBy(100, 0, .5f));

        world.pauseWorld();
        for (int i = 0; i < 60; i++) world.render(DT);
        assertEquals(400, e.getY(), 0);
        // The overlay's half-second move completes while the world and its children stay put.
        assertEquals(100, overlay.getX(), .01f);
        assertEquals(0, inWorld.getX(), 0);

        world.resumeWorld();
        world.render(DT);
        world.render(DT);
        // Two frames after resuming, gravity and the world's actions run again.
        assertTrue(e.getY() < 400);
        assertTrue(inWorld.getX() > 0);
    }

    @Test
    public void overlappingEntitiesMeetEarlierAddedFirst() {
        final List<Entity> met = new ArrayList<Entity>();
        world = new World() {
            @Override
            protected void onCollide(Entity a, Entity b, float delta) {
                met.add(a);
                met.add(b);
            }
        };
        Entity first = body(300, 300);
        Entity second = body(320, 300);
        // This body overlaps neither of the others, so only one pair meets.
        body(900, 300);
        world.update(DT);
        assertEquals(2, met.size());
        assertSame(first, met.get(0));
        assertSame(second, met.get(1));
    }

    @Test
    public void clipNumbersFramesRowByRowAndLoopsOrStops() {
        Clip clip = new Clip(new TextureRegion(new Texture(new Pixmap(60, 40, Pixmap.Format.RGBA8888))), 20, 20);
        TextureRegion[] frames = field(clip, "frames");
        // A 60x40 texture in 20x20 frames gives 3 columns and 2 rows. Frame 4 is in the second
        // row, second column, at (20, 20).
        assertEquals(6, frames.length);
        assertEquals(20, frames[4].getRegionX());
        assertEquals(20, frames[4].getRegionY());

        clip.setFPS(10);
        clip.playFrames(2, 4, true);
        clip.act(.35f);
        // At 10 fps, .35 s advances three frames, 2 to 3 to 4, then loops back to 2.
        assertEquals(2, clip.getCurFrameId());
        clip.playFrames(new int[] {5, 1}, false);
        clip.act(.5f);
        // A non-looping list stops on its last frame, 1.
        assertEquals(1, clip.getCurFrameId());
    }

    @Test
    public void delayCallHandsBackTheSameCodeAfterTheDelay() {
        final String[] got = new String[1];
        StageGame screen = new StageGame() {
            @Override
            protected void onDelayCall(String code) {
                got[0] = code;
            }
        };
        // A new String, so assertSame checks that the very same object comes back.
        String code = new String("show");
        screen.delayCall(code, .5f);
        screen.render(.3f);
        assertNull(got[0]);
        // The callback fires only once the 0.5 s delay has passed, here after 0.6 s in total.
        screen.render(.3f);
        assertSame(code, got[0]);
    }
}
