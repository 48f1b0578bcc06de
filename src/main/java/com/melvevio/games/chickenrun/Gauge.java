/*
 * Draws a vertical energy bar whose fill (curFactor) is capped by a maximum (curMaxFactor) that
 * rises over time. updateBar must run each frame: it raises the maximum, moves the max cursor to
 * match, and once the maximum reaches 1 swaps the cursor for the full-energy image and counts
 * seconds in fullTime. setFactor clamps the fill to that maximum and resizes the bar. While
 * decTime is positive the maximum neither grows nor moves its cursor, and decTime counts down by
 * dt.
 */
package com.melvevio.games.chickenrun;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Gauge extends Group {
    /**
     * Seconds the maximum has stayed at 1; set back to 0 on every frame spent below 1 and by
     * reset.
     */
    public float fullTime;

    private float minFactor = 0.5f;
    private float curFactor;
    private float curMaxFactor;
    private float decTime;

    private float speed = 0.03f;

    private Image gaugeBg;
    private Image gauge;
    private Image cursor;
    private Image full;

    private float gFullHeight; // ความสูงเต็มของบาร์ที่ 100%
    /**
     * Bar height in pixels at factor 1, used by setFactor; the cursor uses gFullHeight instead.
     */
    private float gHeight = 223;


    public Gauge(TextureAtlas atlas) {

        Image bg = new Image(atlas.findRegion("energy"));
        setSize(bg.getWidth(),bg.getHeight());
        addActor(bg);

        gaugeBg = new Image(atlas.findRegion("gauge_bg"));
        addActor(gaugeBg);
        gaugeBg.setPosition(65,11);

        // create the full height of the red bar
        gFullHeight = gaugeBg.getHeight();

        gauge = new Image(atlas.findRegion("gauge"));
        addActor(gauge);
        gauge.setX(gaugeBg.getX());
        gauge.setY(gaugeBg.getY());

        cursor = new Image(atlas.findRegion("gauge_max_cursor"));
        addActor(cursor);
        cursor.setY(11 - cursor.getHeight()/2);
        cursor.setX(bg.getWidth());

        full = new Image(atlas.findRegion("full_energy"));
        addActor(full);
        full.setY(bg.getHeight()/2 - full.getHeight()/2);
        full.setX(gaugeBg.getX()+gaugeBg.getWidth()/2-full.getWidth()/2);
        full.setVisible(false);

        setMaxPower(minFactor);

    }


    public void reset(){
        setMaxPower(minFactor);
        fullTime = 0;
    }

    private void setMaxPower(float factor){
        curMaxFactor = factor;
        if (decTime>0) return;
        cursor.setY(gaugeBg.getY()+gFullHeight*curMaxFactor - cursor.getWidth()/2);
    }

    public void updateBar(float dt, float accelerationFactor){

        // ถ้าค่า maxpower ยังไม่ถึง 1
        if (curMaxFactor < 1){

            if (decTime<=0){
                // At speed 0.03 and acceleration 1, rising from 0.5 to 1 takes 0.5 / 0.03, about
                // 16.7 seconds.
                curMaxFactor+=speed*dt*accelerationFactor;
            }
            setMaxPower(curMaxFactor);
            full.setVisible(false);
            cursor.setVisible(true);
            fullTime = 0;
        }else{
            curMaxFactor = 1;
            full.setVisible(true);
            cursor.setVisible(false);
            fullTime+=dt;
        }

        if (decTime>0){
            decTime-=dt;
        }
    }

    public float getFactor(){
        return curFactor;
    }

    /** set the fill level, limited to 1 and to the current max */
    public void setFactor(float factor){

        if (factor>1) factor = 1;
        // Example: factor 0.8 with a max of 0.6 gives 0.6, and a bar height of 0.6 * 223 = 133.8.
        if (factor>curMaxFactor) factor = curMaxFactor;


        curFactor = factor;
        gauge.setHeight(factor*gHeight);

        // too small gauge bar will be hidden
        if (gauge.getHeight()<8){
            // Under 8 pixels means a factor below 8 / 223, about 0.036.
            gauge.setVisible(false);
        }else{
            gauge.setVisible(true);
        }

    }

}
