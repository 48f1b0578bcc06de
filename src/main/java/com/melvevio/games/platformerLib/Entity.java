package com.melvevio.games.platformerLib;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.Clip;

/**
 * A body of the platformer world. Its x and y are its centre (pos); w and h its size. The world
 * moves it by v each frame under gravity, and lands stop it from above or meet it at their sides.
 */
public class Entity extends Group {
    public Vector2 pos = new Vector2();
    public Vector2 v = new Vector2();
    public float w, h, r;

    /** Share of the fall speed kept as a bounce on landing. */
    public float restitution;
    /** Share of the horizontal speed lost each frame on land, and in the air. */
    public float restriction, airRestriction;
    /** Lowest vertical speed while falling; 0 leaves the fall free. */
    public float maxFallSpeed;
    /** A bottom this share of h below a land's top still counts as standing on it. */
    public float edgeUpdateLimRatio = 0.3f;
    public float clipOffsetY;
    public boolean noGravity, noLandCollision;
    /** Drawn even when out of the camera's view. */
    public boolean ignoreSkipDraw;

    World world;
    boolean inAir = true;
    private float aSpeed;

    @Override
    public void setPosition(float x, float y) {
        pos.set(x, y);
        super.setPosition(x - w / 2, y - h / 2);
    }

    @Override
    public void setX(float x) {
        setPosition(x, pos.y);
    }

    @Override
    public void setY(float y) {
        setPosition(pos.x, y);
    }

    @Override
    public float getX() {
        return pos.x;
    }

    @Override
    public float getY() {
        return pos.y;
    }

    @Override
    public void setSize(float width, float height) {
        w = width;
        h = height;
        super.setSize(width, height);
        setOrigin(width / 2, height / 2);
        setPosition(pos.x, pos.y);
    }

    @Override
    public void setWidth(float width) {
        setSize(width, h);
    }

    @Override
    public void setHeight(float height) {
        setSize(w, height);
    }

    public void setRadius(float radius) {
        r = radius;
        setSize(radius * 2, radius * 2);
    }

    public float getLeft() {
        return pos.x - w / 2;
    }

    @Override
    public float getRight() {
        return pos.x + w / 2;
    }

    @Override
    public float getTop() {
        return pos.y + h / 2;
    }

    public float getBottom() {
        return pos.y - h / 2;
    }

    public void setTop(float top) {
        setY(top - h / 2);
    }

    public void setBottom(float bottom) {
        setY(bottom + h / 2);
    }

    public void setImage(Image image) {
        addActor(image);
    }

    public void setClip(Clip clip) {
        addActor(clip);
    }

    public void setV(float vx, float vy) {
        v.set(vx, vy);
    }

    public void setVX(float vx) {
        v.x = vx;
    }

    public void setVY(float vy) {
        v.y = vy;
    }

    /** Turning speed in degrees per second. */
    public void setASpeed(float degreesPerSecond) {
        aSpeed = degreesPerSecond;
    }

    public boolean isInAir() {
        return inAir;
    }

    /** Called when the entity meets a land's side; the world has already moved it out. */
    public void hitWall(Entity land) {
    }

    /**
     * One physics step: move by v and turn, settle against the lands, then gain gravity for the
     * next step, so an entity on the ground keeps a small downward speed.
     */
    public void update(float delta) {
        float oldBottom = getBottom();
        setPosition(pos.x + v.x * delta, pos.y + v.y * delta);
        rotateBy(aSpeed * delta);

        inAir = true;
        if (!noLandCollision) world.collideLands(this, oldBottom);

        if (!noGravity) v.mulAdd(world.gravity, delta);
        if (maxFallSpeed != 0 && v.y < maxFallSpeed) v.y = maxFallSpeed;
        v.x -= v.x * (inAir ? airRestriction : restriction);
    }

    boolean overlaps(Entity o) {
        return getLeft() < o.getRight() && getRight() > o.getLeft()
                && getBottom() < o.getTop() && getTop() > o.getBottom();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!ignoreSkipDraw && world != null && !world.camController.sees(this)) return;
        // Images and clips stay centred on the body, clips raised by clipOffsetY.
        for (Actor child : getChildren()) {
            child.setPosition((w - child.getWidth()) / 2,
                    (h - child.getHeight()) / 2 + (child instanceof Clip ? clipOffsetY : 0));
        }
        super.draw(batch, parentAlpha);
    }
}
