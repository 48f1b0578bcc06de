/*
 * A collectible coin. One reference coin runs the spin animation, and every other coin copies its
 * current frame on each update, so all coins turn in step.
 */
package com.melvevio.games.chickenrun;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;

public class Coin extends Entity {

    private Clip clip;
    /**
     * Holds the latest coin built with ref true; other coins need it set before their first
     * update.
     */
    private static Coin coinRef;
    private boolean isRef;

    public Coin(TextureAtlas atlas,boolean ref){
        this(atlas);

        isRef = ref;

        if (ref){
            clip.setFPS(20);
            clip.playFrames(0,5,true);
            coinRef = this;

            ignoreSkipDraw = true;
        }
    }

    public Coin(TextureAtlas atlas){
        noGravity = true;
        noLandCollision = true;

        clip = new Clip(atlas.findRegion("coin"),36,36);
        setClip(clip);

        setRadius(18);
    }

    @Override
    public void update(float delta){
        super.update(delta);

        if (!isRef){
            clip.singleFrame(coinRef.clip.getCurFrameId());
        }
    }

}
