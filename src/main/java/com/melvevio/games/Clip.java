/*
 * Cuts a region into a grid of frames and, on each draw, shows the frame picked by the time since
 * the last playFrames call multiplied by the FPS. playFrames resets the clock, act advances it and
 * picks an index, and draw reads the frame id through getCurFrameId. singleFrame reuses one shared
 * one-slot array rather than building a new one.
 */
package com.melvevio.games;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An animated actor. Its region is cut into frames of frameW by frameH, numbered row by row, and
 * the frames given to playFrames show at the FPS set, looping or stopping on the last one.
 */
public class Clip extends Actor {
    private TextureRegion[] frames;
    /**
     * The one-slot array that singleFrame fills and plays. It is also the starting sequence, so
     * frame 0 shows before any playFrames call.
     */
    private final int[] single = new int[1];
    private int[] playing = single;
    private boolean loop;
    private int index;
    private float time;
    private float fps = 30;

    public Clip(TextureRegion region, int frameW, int frameH) {
        TextureRegion[][] grid = region.split(frameW, frameH);
        int cols = grid[0].length;
        frames = new TextureRegion[grid.length * cols];
        for (int i = 0; i < frames.length; i++) {
            // Frames are numbered row by row: with 4 columns, frame 6 is grid[1][2].
            frames[i] = grid[i / cols][i % cols];
        }
        setSize(frameW, frameH);
    }

    public void setFPS(int fps) {
        this.fps = fps;
    }

    public void playFrames(int[] frames, boolean loop) {
        // The caller's array is kept, not copied, so later changes to it change what plays.
        playing = frames;
        this.loop = loop;
        index = 0;
        time = 0;
    }

    public void playFrames(int first, int last, boolean loop) {
        // Both ends are inclusive: first 3 and last 5 give {3, 4, 5}.
        int[] ids = new int[last - first + 1];
        for (int i = 0; i < ids.length; i++) ids[i] = first + i;
        playFrames(ids, loop);
    }

    public void singleFrame(int id) {
        single[0] = id;
        playFrames(single, false);
    }

    public int getCurFrameId() {
        // Returns a frame id, not a position in the sequence; draw uses it to index frames.
        return playing[index];
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        time += delta;
        // Example at 30 FPS after 0.25 s: i is 7, so a looping 5-frame sequence shows index 2 and
        // a non-looping one holds index 4.
        int i = (int) (time * fps);
        index = loop ? i % playing.length : Math.min(i, playing.length - 1);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        batch.draw(frames[getCurFrameId()], getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }
}
