/*
 * A fly-time gauge: a title image carrying a bar over its background, with setRatio setting the
 * bar's height from a ratio between 0 and 1.
 */
package com.melvevio.games.chickenrun;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class FlyTimer extends Group {

    private Image title;
    private Image bg;
    private Image timer;

    public FlyTimer(TextureAtlas atlas){

        title = new Image(atlas.findRegion("fly_time"));
        addActor(title);

        setSize(title.getWidth(), title.getHeight());

        bg = new Image(atlas.findRegion("gauge_bg"));
        addActor(bg);
        bg.setPosition(65,11);

        timer = new Image(atlas.findRegion("gauge"));
        addActor(timer);

        timer.setX(bg.getX());
        timer.setY(bg.getY());
    }

    public void setRatio(float ratio){  //value between 0 - 1
        float height = 223.0f * ratio;

        // The bar is 223 tall when full, so 0.5 gives 111.5; 0.04 gives 8.92, which is ignored and
        // leaves the last height in place.
        if (height > 10) timer.setHeight(height);
    }

}
