package com.melvevio.games.chickenrun;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.platformerLib.Entity;

/**
 * A plane in the flight zone; it waits until start() and then flies left at a fixed speed.
 */
public class Plane extends Entity {
    private float speed = 300;

    public Plane(TextureAtlas atlas) {
        Image img = new Image(atlas.findRegion("plane"));
        setImage(img);
        setSize(img.getWidth(), img.getHeight());

        noGravity = true;
        noLandCollision = true;
    }

    public void start() {
        setVX(-speed);
    }
}
