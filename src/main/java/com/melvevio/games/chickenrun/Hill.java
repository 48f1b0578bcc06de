package com.melvevio.games.chickenrun;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Hills tiled across the screen behind the buildings, scrolling at a share of the running speed.
 */
public class Hill extends Group {
    private float tileWidth;
    private float scroll;

    public Hill(TextureAtlas atlas, float width) {
        TextureRegion region = atlas.findRegion("hill");
        tileWidth = region.getRegionWidth();
        for (int i = 0; i <= width / tileWidth + 1; i++) {
            addActor(new Image(region));
        }
        setSize(width, region.getRegionHeight());
        update(0, 0);
    }

    /** The hills move at a fifth of the speed, so they seem farther away than the buildings. */
    public void update(float speed, float delta) {
        scroll = (scroll + speed * .2f * delta) % tileWidth;
        for (int i = 0; i < getChildren().size; i++) {
            getChildren().get(i).setX(i * tileWidth - scroll);
        }
    }
}
