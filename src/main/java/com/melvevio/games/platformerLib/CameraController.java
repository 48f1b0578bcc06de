/*
 * Wraps an OrthographicCamera, whose position is its centre, and converts between that centre and
 * the view's edges. Each frame, update eases the camera toward the target plus the offset. World
 * calls update after moving entities and uses sees to skip drawing bodies out of view.
 */
package com.melvevio.games.platformerLib;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * The camera the world is drawn through. It follows an entity with an offset, closing the gap at
 * speedScale times the gap per second; the stage's own camera stays fixed.
 */
public class CameraController {
    final OrthographicCamera camera;
    private Entity target;
    private float offsetX, offsetY;
    private float speedScale = 1;

    CameraController(float width, float height) {
        camera = new OrthographicCamera(width, height);
        // Starts with the view's bottom-left corner at the origin.
        camera.position.set(width / 2, height / 2, 0);
    }

    /**
     * The offsets persist; the one-argument form keeps the last ones set.
     */
    public void followObject(Entity entity, float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        followObject(entity);
    }

    /** null stops following. */
    public void followObject(Entity entity) {
        target = entity;
    }

    public void setSpeedScale(float speedScale) {
        this.speedScale = speedScale;
    }

    void update(float delta) {
        if (target == null) return;
        // Capped at 1 so a long frame never overshoots. At speedScale 5 and 0.1 s per frame the
        // camera closes half the gap; at 0.3 s it lands exactly on the target.
        float t = Math.min(1, speedScale * delta);
        moveBy((target.getX() + offsetX - camera.position.x) * t,
                (target.getY() + offsetY - camera.position.y) * t);
    }

    public void moveBy(float dx, float dy) {
        camera.position.add(dx, dy, 0);
    }

    public float getLeft() {
        return camera.position.x - camera.viewportWidth / 2;
    }

    public float getRight() {
        return camera.position.x + camera.viewportWidth / 2;
    }

    public float getBottom() {
        return camera.position.y - camera.viewportHeight / 2;
    }

    public float getTop() {
        return camera.position.y + camera.viewportHeight / 2;
    }

    public void setLeft(float left) {
        camera.position.x = left + camera.viewportWidth / 2;
    }

    public void setBottom(float bottom) {
        camera.position.y = bottom + camera.viewportHeight / 2;
    }

    public void setTop(float top) {
        camera.position.y = top - camera.viewportHeight / 2;
    }

    /**
     * The comparisons are strict, so a body that only touches an edge counts as unseen.
     */
    boolean sees(Entity e) {
        return e.getRight() > getLeft() && e.getLeft() < getRight()
                && e.getTop() > getBottom() && e.getBottom() < getTop();
    }
}
