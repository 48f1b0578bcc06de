/*
 * Results panel that shows score, coins, a coin bonus of coins / 10 and their total, with a retry
 * button hanging below it. setData fills the fields and shifts the right-hand ones so their text
 * ends at the field's right edge. Retry fires a ChickenRunEvent with code "level_completed" that
 * bubbles to parent actors, then plays a click.
 */
package com.melvevio.games.chickenrun;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melvevio.games.chickenrun.media.Media;

public class Result extends Group {

    private TextField.TextFieldStyle style;
    private TextField scoreTF;
    private TextField coinTF;
    private int totalScore;
    private TextField coinScore;
    private TextField totalTF;
    private Image newRecordImg;
    private int tfWidth = 200;
    private Media media;

    public Result(TextureAtlas atlas, Media media) {
        super();

        this.media = media;

        Image bg = new Image(atlas.findRegion("result"));
        TextureRegionDrawable retryUp = new TextureRegionDrawable(atlas.findRegion("retry"));
        TextureRegionDrawable retryDown = new TextureRegionDrawable(atlas.findRegion("retry_down"));

        ImageButton retry = new ImageButton(retryUp, retryDown);


        addActor(bg);
        addActor(retry);

        setSize(bg.getWidth(),bg.getHeight());

        retry.setX((getWidth()-retry.getWidth())/2);
        // Negative y places the button 70 pixels below the panel's bottom edge.
        retry.setY(-70);

        style = new TextField.TextFieldStyle();
        style.fontColor = new Color(0xff0000ff);
        style.font = ChickenRun.font48;

        scoreTF = new TextField("",style);
        addActor(scoreTF);
        scoreTF.setY(217);
        scoreTF.setX(462);
        scoreTF.setWidth(tfWidth);

        coinTF = new TextField("",style);
        addActor(coinTF);
        // The coin count sits left of the bonus on the same row; rows are 73 apart, and the total
        // is 93 below the bonus.
        coinTF.setPosition(331,scoreTF.getY()-73);
        coinTF.setWidth(tfWidth);

        coinScore = new TextField("",style);
        addActor(coinScore);
        coinScore.setPosition(scoreTF.getX(), scoreTF.getY()-73);
        coinScore.setWidth(tfWidth);

        totalTF = new TextField("",style);
        addActor(totalTF);
        totalTF.setPosition(scoreTF.getX(), coinScore.getY()-93);
        totalTF.setWidth(tfWidth);


        newRecordImg = new Image(atlas.findRegion("new_record"));
        addActor(newRecordImg);
        newRecordImg.setPosition(-18,216);
        newRecordImg.setVisible(false);

        retry.addListener(new ClickListener(){
            public void clicked(InputEvent event,float x,float y){
                ChickenRunEvent evt = new ChickenRunEvent("level_completed");

                fire(evt);
                Result.this.media.playBtnClick();
            }
        });



    }

    public void setData(int score,int numCoins){

        scoreTF.setText(""+score);

        coinTF.setText(""+numCoins);

        // Integer division: 57 coins give a bonus of 5, and with a score of 1200 the total is
        // 1205.
        coinScore.setText(""+numCoins/10);

        // Right alignment: with tfWidth 200 and text 80 pixels wide, the field moves 120 right;
        // moveBy is relative to the current x, so the shift adds to any earlier one.
        int mx = (int)(tfWidth - new GlyphLayout(style.font, scoreTF.getText()).width);
        scoreTF.moveBy(mx,0);

        mx = (int)(tfWidth - new GlyphLayout(style.font, coinScore.getText()).width);
        coinScore.moveBy(mx,0);

        totalScore = (numCoins/10) + score;
        totalTF.setText(""+totalScore);

        mx = (int)(tfWidth - new GlyphLayout(style.font, totalTF.getText()).width);
        totalTF.moveBy(mx, 0);



    }

    public void newRecord(boolean isNew){
        // Only toggles visibility; the caller decides whether the score is a record.
        newRecordImg.setVisible(isNew);
    }
}
