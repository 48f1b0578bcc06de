/*
 * A throwable banana that flies off, turns into an explosion animation and then removes itself,
 * with one time countdown driving both phases; Pool.Poolable lets a pool reuse it.
 */
package com.melvevio.games.chickenrun;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.melvevio.games.Clip;
import com.melvevio.games.chickenrun.media.Media;
import com.melvevio.games.platformerLib.Entity;

public class Banana extends Entity implements Pool.Poolable {

    private Clip clip;
    public boolean throwed;
    private float time;

    private TextureAtlas atlas;
    private Media media;
    private Image img;

    public Banana(TextureAtlas _atlas,Media _media){

        atlas = _atlas;
        media = _media;

        img = new Image(atlas.findRegion("banana"));
        setImage(img);

        setSize(188,60);

    }

    @Override
    public void reset() {
        // Clearing the countdown stops update from advancing either phase on a reused banana.
        time = 0;
    }

    public void explode(){
        img.setVisible(false);

        clip = new Clip(atlas.findRegion("explosion"),170,173);
        clip.setFPS(20);

        setClip(clip);
        restitution = 0;
        restriction = 0;
        airRestriction = 0;
        edgeUpdateLimRatio = 0.3f;

        clip.playFrames(new int[]{0,1,2,3,4,5,6,7,8},false);

        // Resetting to exactly 0.4 moves update into its second phase, so the explosion shows for
        // 0.4 s before removal.
        time = 0.4f;
        media.playSnd("explode");
    }

    public void throwAway(){
        if (!throwed){


            throwed = true;
            // 1.4 leaves 1.0 s of flight before update crosses 0.4 and calls explode.
            time = 1.4f;
            setV(500,400);
            setASpeed(660);

        }
    }

    @Override
    public void update(float delta){
        super.update(delta);

        // Above 0.4 means still flying, between 0 and 0.4 means exploding, and 0 or below means
        // idle.
        if (time > 0.4f){
            time -= delta;
            if (time <= 0.4f){
                explode();
            }
        }
        else if (time > 0){
            time -= delta;
            if (time <= 0){

                setVisible(false);
                remove();
            }
        }
    }

}
