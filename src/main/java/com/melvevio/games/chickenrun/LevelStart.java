/*
 * Start screen with a background, best-score text and four buttons. Play, share and exit, and also
 * the back and escape keys, pass a code through call: "level_start", "share" or "back_key"; play
 * and share also play a click sound. The mute toggle stores its state in ChickenRun.dataManager
 * under MUTE_KEY, applies it to media and calls "mute". reset() should run each time the screen is
 * shown, since it refreshes the best score and restores the stored mute state.
 */
package com.melvevio.games.chickenrun;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melvevio.games.StageGame;
import com.melvevio.games.chickenrun.media.Media;

public class LevelStart extends StageGame {

    private Image bg;

    private ImageButton play;
    private ImageButton share;
    private ImageButton exit;
    public int purchasedItemId;

    private TextField.TextFieldStyle style;

    private TextField bestDist;
    private Media media;
    private ImageButton mute;

    public LevelStart(TextureAtlas atlas, Media media) {
        super();

        this.media = media;


        bg = new Image(atlas.findRegion("start_bg"));
        fitSize(bg,getWidth(),getHeight(),true,false);
        addChild(bg);

        style = new TextField.TextFieldStyle();
        style.font = ChickenRun.font72b;
        // Color from an RGBA8888 int, so opaque red.
        style.fontColor = new Color(0xff0000ff);

        bestDist = new TextField("",style);
        addChild(bestDist);
        // The field only displays text, so it is kept from taking touches.
        bestDist.setTouchable(Touchable.disabled);

        TextureRegionDrawable playUp = new TextureRegionDrawable(atlas.findRegion("play"));
        TextureRegionDrawable playDown = new TextureRegionDrawable(atlas.findRegion("play_down"));

        play = new ImageButton(playUp,playDown);
        addChild(play);
        centerActorX(play);
        play.setY(100);
        play.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LevelStart.this.media.playBtnClick();
                LevelStart.this.call("level_start");
            }
        });

        TextureRegionDrawable shareUp = new TextureRegionDrawable(atlas.findRegion("share"));
        TextureRegionDrawable shareDown = new TextureRegionDrawable(atlas.findRegion("share_down"));

        share = new ImageButton(shareUp,shareDown);

        addChild(share);
        share.setPosition(getWidth()-share.getWidth()-40,40);

        share.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LevelStart.this.media.playBtnClick();
                call("share");
            }
        });

        TextureRegionDrawable exitUp = new TextureRegionDrawable(atlas.findRegion("exit"));
        TextureRegionDrawable exitDown = new TextureRegionDrawable(atlas.findRegion("exit_down"));

        exit = new ImageButton(exitUp,exitDown);
        exit.setPosition(20,20);
        addChild(exit);

        exit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Exit sends the same code as the back and escape keys, without a click sound.
                call("back_key");
            }
        });

        TextureRegionDrawable soundOnUp = new TextureRegionDrawable(atlas.findRegion("sound_on"));
        TextureRegionDrawable soundOnDown = new TextureRegionDrawable(atlas.findRegion("sound_on"));
        // Shown while checked, so a checked button means sound is muted.
        TextureRegionDrawable checked = new TextureRegionDrawable(atlas.findRegion("sound_off"));

        mute = new ImageButton(soundOnUp,soundOnDown,checked);

        addChild(mute);
        mute.setPosition(getWidth()-mute.getWidth()-40, getHeight()-mute.getHeight()-30);

        mute.addListener(new ClickListener() {
           public void clicked(InputEvent event,float x,float y) {

               // Button's own listener, added in its constructor, has already toggled the checked
               // state, so isChecked is the new state here.
               ChickenRun.dataManager.setBoolean(ChickenRun.MUTE_KEY, mute.isChecked());
               setMute(mute.isChecked());
               call("mute");
           }
        });
    }

    private void setMute(boolean isMute){

        media.setMute(isMute);
    }



    public boolean keyUp (int keycode) {

        if (keycode == Keys.BACK || keycode ==  Keys.ESCAPE ){
            call("back_key");
        }
        return super.keyUp(keycode);
    }

    public void reset() {

        updateBestResult();

        // Defaults to unmuted when nothing is stored yet.
        if (ChickenRun.dataManager.getBoolean(ChickenRun.MUTE_KEY,false)){
            mute.setChecked(true);
        }else{
            mute.setChecked(false);
        }

        // Applied here as well because setChecked alone doesn't run the click listener above.
        setMute(mute.isChecked());
    }

    private void updateBestResult(){

        int best = ChickenRun.getBestScore();

        // A best of 0 or less leaves the text as it was, which is empty on a first showing.
        if (best>0){

            String text = "Best : "+best;
            bestDist.setText(text);
            // The field is resized to the measured text width so centerActorX centres the text
            // itself, not a default-width field.
            bestDist.setWidth(new GlyphLayout(style.font, text).width);

            centerActorX(bestDist);
            bestDist.setY(getHeight()-bestDist.getHeight()-15);

        }
    }


}
