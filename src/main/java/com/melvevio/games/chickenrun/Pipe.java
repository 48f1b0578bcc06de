package com.melvevio.games.chickenrun;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.melvevio.games.platformerLib.Entity;

/**
 * A pipe obstacle for Level.addPipes, which nothing calls yet.
 */
public class Pipe extends Entity {
    public Pipe(TextureAtlas atlas) {
    }
}
