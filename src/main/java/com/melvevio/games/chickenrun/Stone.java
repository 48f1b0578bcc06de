/*
 * Entity showing the atlas region "box", given a fixed size of 62 by 120 after the image is set.
 */
package com.melvevio.games.chickenrun;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.platformerLib.Entity;

public class Stone extends Entity{
    public static final int width = 40;

    public Stone(TextureAtlas atlas) {
        super();

        Image img = new Image(atlas.findRegion("box"));
        setImage(img);

        setSize(62,120);
    }
}
