/*
 * Builds a panel from a background image and two buttons; each button fires a ChickenRunEvent
 * named after itself when clicked. Listeners above the panel in the actor tree handle the event.
 * The group takes the background's size, so button positions are relative to it.
 */
package com.melvevio.games.chickenrun;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Pause panel. Its buttons fire "resume" and "quit".
 */
public class PauseScreen extends Group {

    public PauseScreen(TextureAtlas atlas) {
        Image bg = new Image(atlas.findRegion("pause_bg"));
        addActor(bg);
        setSize(bg.getWidth(), bg.getHeight());

        ImageButton resume = addButton(atlas, "resume");
        // The buttons sit 20 units either side of the centre line and 30 up. With a 400-wide panel
        // and 100-wide buttons, resume's left edge is at 80 and quit's at 220.
        resume.setPosition(getWidth() / 2 - resume.getWidth() - 20, 30);

        ImageButton quit = addButton(atlas, "quit");
        quit.setPosition(getWidth() / 2 + 20, 30);
    }

    /** The button's region and message share the name; its pressed state is name_down. */
    private ImageButton addButton(TextureAtlas atlas, final String name) {
        ImageButton button = new ImageButton(new TextureRegionDrawable(atlas.findRegion(name)),
                new TextureRegionDrawable(atlas.findRegion(name + "_down")));
        addActor(button);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // fire is the panel's own, so the event starts at the panel, not at the button.
                fire(new ChickenRunEvent(name));
            }
        });
        return button;
    }
}
