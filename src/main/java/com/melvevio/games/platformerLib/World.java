package com.melvevio.games.platformerLib;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.melvevio.games.StageGame;

/**
 * A platformer screen. What addChild and addEntity add is drawn through the camera controller's
 * camera; what addOverlayChild adds stays fixed on screen above it, so stage touches stay in
 * screen coordinates. Each frame the entities move, settle against the lands, and overlapping
 * entities meet in onCollide. pauseWorld stops all that while overlays go on acting.
 */
public class World extends StageGame {
    public Vector2 gravity = new Vector2();
    public CameraController camController;

    private SnapshotArray<Entity> entities = new SnapshotArray<Entity>(Entity.class);
    private Array<Entity> lands = new Array<Entity>();
    private Group world;
    private boolean paused;

    public World() {
        camController = new CameraController(getWidth(), getHeight());
        world = new Group() {
            @Override
            public void act(float delta) {
                if (!paused) super.act(delta);
            }

            @Override
            public void draw(Batch batch, float parentAlpha) {
                camController.camera.update();
                batch.setProjectionMatrix(camController.camera.combined);
                super.draw(batch, parentAlpha);
                batch.setProjectionMatrix(getStage().getCamera().combined);
            }
        };
        stage.addActor(world);
    }

    @Override
    public void addChild(Actor actor) {
        world.addActor(actor);
    }

    public void addOverlayChild(Actor actor) {
        stage.addActor(actor);
    }

    public void removeOverlayChild(Actor actor) {
        actor.remove();
    }

    public void addEntity(Entity entity) {
        entity.world = this;
        entities.add(entity);
        world.addActor(entity);
    }

    public void removeEntity(Entity entity) {
        entities.removeValue(entity, true);
        entity.remove();
    }

    /** Lands stay where they are put; the flag is kept for callers. */
    public void addLand(Entity land, boolean isStatic) {
        land.world = this;
        lands.add(land);
    }

    public void removeLand(Entity land) {
        lands.removeValue(land, true);
    }

    public void pauseWorld() {
        paused = true;
    }

    public void resumeWorld() {
        paused = false;
    }

    /** True where no land holds the point. */
    public boolean isHole(Vector2 p) {
        for (int i = 0; i < lands.size; i++) {
            Entity land = lands.get(i);
            if (p.x >= land.getLeft() && p.x <= land.getRight()
                    && p.y >= land.getBottom() && p.y <= land.getTop()) return false;
        }
        return true;
    }

    @Override
    public void render(float delta) {
        if (!paused) update(delta);
        super.render(delta);
    }

    protected void update(float delta) {
        Entity[] items = entities.begin();
        int num = entities.size;
        for (int i = 0; i < num; i++) items[i].update(delta);
        // Each pair once, the earlier-added entity first.
        for (int i = 0; i < num; i++) {
            for (int j = i + 1; j < num; j++) {
                if (items[i].overlaps(items[j])) onCollide(items[i], items[j], delta);
            }
        }
        entities.end();
        camController.update(delta);
    }

    protected void onCollide(Entity a, Entity b, float delta) {
    }

    /**
     * An entity whose bottom was above a land's top, or within edgeUpdateLimRatio of its height
     * below it, stands on that land; any other overlap meets the land's side.
     */
    void collideLands(Entity e, float oldBottom) {
        for (int i = 0; i < lands.size; i++) {
            Entity land = lands.get(i);
            if (land == e || !e.overlaps(land)) continue;
            if (e.v.y <= 0 && oldBottom >= land.getTop() - e.edgeUpdateLimRatio * e.h) {
                e.setBottom(land.getTop());
                e.v.y = -e.v.y * e.restitution;
                e.inAir = false;
            } else {
                e.setX(e.getX() < land.getX() ? land.getLeft() - e.w / 2 : land.getRight() + e.w / 2);
                e.v.x = 0;
                e.hitWall(land);
            }
        }
    }
}
