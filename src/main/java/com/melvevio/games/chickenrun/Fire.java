/*
 * A laser beam entity with no gravity or land collision; setStatus turns it on or off by showing
 * or hiding it, and getStatus reports the last value set.
 */
package com.melvevio.games.chickenrun;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.platformerLib.Entity;

public class Fire extends Entity {

    private boolean status = false;

    public Fire(TextureAtlas atlas){
        setSize(350,60);

        Image img = new Image(atlas.findRegion("laser"));
        setImage(img);

        noGravity = true;
        noLandCollision = true;
        airRestriction = 1f;
        restriction = 1f;

        restitution = 1f;
    }

    public void setStatus(boolean value){
        status = value;
        setVisible(status);
    }

    public boolean getStatus(){
        return status;
    }
}
