package com.melvevio.games.chickenrun;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * HUD box showing the coins taken.
 */
public class BoxCoin extends BoxScore {
    public BoxCoin(TextureAtlas atlas) {
        super(atlas, "box_coin");
    }
}
