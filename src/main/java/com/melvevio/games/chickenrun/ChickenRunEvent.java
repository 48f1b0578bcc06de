package com.melvevio.games.chickenrun;

import com.badlogic.gdx.scenes.scene2d.Event;

/**
 * Fired up the actor tree by the game's actors; message says what happened.
 */
public class ChickenRunEvent extends Event {
    public String message;

    public ChickenRunEvent(String message) {
        this.message = message;
    }
}
