/*
 * Shows a tap-to-dismiss instruction overlay: three images over a dimmed background that init()
 * fades in. Any click on the group fires a ChickenRunEvent with code "instruction_done", which
 * bubbles up to the parent actors that handle it.
 */
package com.melvevio.games.chickenrun;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Instruction extends Group {
    private Image bg;
    private Image ins1;
    private Image ins2;
    private Image ins3;

    public Instruction(TextureAtlas atlas, float w, float h){

        // สร้าง px เปล่าๆ เพื่อสร้าง bg
        Pixmap px = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        // A 2x2 texture filled with 80% black is stretched to w by h to dim the whole screen.
        px.setColor(0,0,0,0.8f);
        px.fillRectangle(0,0,2,2);
        bg = new Image(new Texture(px));
        bg.setSize(w,h);
        // The Texture already holds the pixel data, so the Pixmap can be released here.
        px.dispose();
        addActor(bg);
        bg.setVisible(false);

        // a tap anywhere ends the instruction
        addListener(new ClickListener(){
            public void clicked(InputEvent event,float x,float y){
                ChickenRunEvent evt = new ChickenRunEvent("instruction_done");
                fire(evt);
            }
        });

        // add instruction images
        ins1 = new Image(atlas.findRegion("ins1"));
        ins1.setY(0);
        ins1.setX(0);
        addActor(ins1);

        ins2 = new Image(atlas.findRegion("ins2"));
        ins2.setY(0);
        ins2.setX(w/2);
        addActor(ins2);

        ins3 = new Image(atlas.findRegion("ins3"));
        ins3.setY(h-ins3.getHeight());
        addActor(ins3);
        ins3.setX(w/2-ins3.getWidth()/2);

    }

    public void init(){

        bg.setVisible(true);
        // Alpha is set to 0 first so each init call restarts the fade from transparent.
        bg.setColor(1,1,1,0);
        bg.addAction(Actions.alpha(1,0.4f)); // ทำให้เฟดแบบอัลฟาคอนโทรล
    }
}
