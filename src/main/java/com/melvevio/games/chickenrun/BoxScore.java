/*
 * Builds a box image with a centred label over it. The group takes the image's size, and the label
 * is stretched to that same size, so Align.center puts the text in the middle of the box. setText
 * changes only the label.
 */
package com.melvevio.games.chickenrun;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * HUD box showing the distance: a number over a box.
 */
public class BoxScore extends Group {
    private Label label;

    public BoxScore(TextureAtlas atlas) {
        this(atlas, "box_score");
    }

    /**
     * Subclasses choose another atlas region; BoxCoin passes box_coin.
     */
    protected BoxScore(TextureAtlas atlas, String region) {
        Image bg = new Image(atlas.findRegion(region));
        addActor(bg);
        setSize(bg.getWidth(), bg.getHeight());

        label = new Label("", new Label.LabelStyle(ChickenRun.font32, Color.WHITE));
        label.setSize(getWidth(), getHeight());
        label.setAlignment(Align.center);
        addActor(label);
    }

    public void setText(String text) {
        label.setText(text);
    }
}
