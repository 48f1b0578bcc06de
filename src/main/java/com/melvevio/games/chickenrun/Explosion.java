/*
 * A standalone explosion effect that plays the nine explosion frames once at 20 frames per second
 * and removes itself 0.4 s after creation, counted down in update.
 */
package com.melvevio.games.chickenrun;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;

public class Explosion extends Entity {

    private Clip clip;
    private float time;

    public Explosion(TextureAtlas atlas){

        setSize(170,173);

        clip = new Clip(atlas.findRegion("explosion"),170,173);
        clip.setFPS(20);

        setClip(clip);
        restitution = 0;
        restriction = 0;
        airRestriction = 0;
        edgeUpdateLimRatio = 0.3f;

        clip.playFrames(new int[]{0,1,2,3,4,5,6,7,8},false);

        time = 0.4f;

    }

    @Override
    public void update(float delta){
        super.update(delta);

        // Once time falls to zero it stays there, so remove runs only once.
        if (time > 0){
            time -= delta;
            if (time <= 0){
                remove();
            }

        }
    }
}
