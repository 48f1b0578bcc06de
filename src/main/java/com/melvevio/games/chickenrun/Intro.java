package com.melvevio.games.chickenrun;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.games.StageGame;
import com.melvevio.games.chickenrun.media.Media;

/**
 * Title screen. Any tap on the stage leads to a fade to black, then "intro_play".
 */
public class Intro extends StageGame {
    private Image cover;
    private Texture coverTexture;
    private TextureAtlas atlas;
    private Media media;
    private Image tap;

    public Intro(TextureAtlas atlas, Media media) {

        this.atlas = atlas;
        this.media = media;

        Image bg = new Image(atlas.findRegion("intro_bg"));
        addChild(bg);

        fitSize(bg,getWidth(),getHeight(),false,false);

        tap = new Image(atlas.findRegion("tap"));
        tap.setY(80);
        tap.setX(getWidth() - tap.getWidth());
        addChild(tap);

        stage.addListener(new ClickListener() {
            public void clicked(InputEvent event,float x,float y) {
                // The cover is added 0.1 s after the first tap, and the click sound plays right away.
                delayCall("add_cover",0.1f);
                Intro.this.media.playBtnClick();
            }
        });

    }

    /**
     * Both codes are checked separately. Each one comes from its own delayCall. Only the first
     * tap of a showing adds a cover, so "play" is called once.
     */
    protected void onDelayCall(String code){
        if (code.equals("add_cover") && cover == null){
            addCover();
        }

        if (code.equals("play")){
            call("intro_play");
        }
    }

    /**
     * Builds a new black cover, once a showing; reset() removes it and disposes its texture.
     * Its 0.3 s fade matches the 0.3 s delay, so "play" is called when the screen is fully
     * black, 0.4 s after the tap.
     */
    private void addCover(){
        Pixmap px = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        px.setColor(0,0,0,1);
        px.fillRectangle(0,0,2,2);
        cover = new Image(coverTexture = new Texture(px));
        cover.setSize(getWidth(),getHeight());
        addChild(cover);

        cover.setColor(1,1,1,0);
        px.dispose();

        cover.addAction(Actions.alpha(1, 0.3f));

        delayCall("play",0.3f);
    }

    public void reset(){
        // cover stays null until the first tap.
        if (cover!=null){
            removeChild(cover);
            coverTexture.dispose();
            cover = null;
        }

        tap.setY(80);
    }


    public boolean keyUp (int keycode) {
        if (keycode == Keys.BACK || keycode ==  Keys.ESCAPE ){
            call("intro_exit");
        }
        // Returns true for every key, so each key is consumed here.
        return true;
    }
}
