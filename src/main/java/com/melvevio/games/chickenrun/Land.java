/*
 * Builds a block of ground from the atlas region "land": a top strip and a grid of 960x270 piece
 * images below it, with edge images at both sides, all in a private group centred on the entity's
 * position. create lays the block out for a given size and sizes the entity to the part under the
 * top padding, while the Roof entity is sized to the padding strip. Piece images are pooled and
 * reused once detached, so repeated create calls don't allocate new ones.
 */
package com.melvevio.games.chickenrun;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.melvevio.games.chickenrun.media.Media;
import com.melvevio.games.platformerLib.Entity;

public class Land extends Entity{

    private TextureRegion pieceReg;
    private Image leftImg;
    private Image  rightImg;
    private Image topImg;

    private int left = 0;
    private int right = 0;

    private int pieceW = 960;
    private int pieceH = 270;
    private int top = 270;

    private Group group;
    private Array<Image> pieces = new Array<Image>();

    private float leftPad = 0;
    private float rightPad = 0;
    public float topPad = 150;

    public Roof roof;
    private Image warning;

    public Land(TextureAtlas atlas, Media media) {
        super();

        noGravity = true;

        TextureAtlas.AtlasRegion atlasRegion = atlas.findRegion("land");

        TextureRegion lReg = new TextureRegion(atlasRegion,0,0,left,atlasRegion.getRegionHeight());
        TextureRegion  rReg = new TextureRegion(atlasRegion, atlasRegion.getRegionWidth()-right,0,right,atlasRegion.getRegionHeight());
        TextureRegion tReg = new TextureRegion(atlasRegion, left, 0, pieceW, top);



        // The top strip is the region's first top rows, and a piece is the next pieceH rows below
        // it.
        pieceReg =  new TextureRegion(atlasRegion, left, top, pieceW, pieceH);

        NinePatch leftPatch = new NinePatch(lReg,0,960,0,0);
        NinePatchDrawable leftPatchDrawable = new NinePatchDrawable(leftPatch);
        leftImg = new Image(leftPatchDrawable);

        NinePatch rightPatch = new NinePatch(rReg,960,0,0,0);
        NinePatchDrawable rightPatchDrawable = new NinePatchDrawable(rightPatch);
        rightImg = new Image(rightPatchDrawable);

        NinePatch topPatch = new NinePatch(tReg,0,0,0,0);
        NinePatchDrawable topPatchDrawable = new NinePatchDrawable(topPatch);
        topImg = new Image(topPatchDrawable);

        group = new Group();

        group.addActor(leftImg);
        group.addActor(rightImg);
        group.addActor(topImg);

        roof = new Roof(this);

        warning = new Image(atlas.findRegion("warning"));


    }

    /**
     * Returns the first pooled piece with no parent, or adds a new one to the pool; create
     * detaches every piece first, so the pool only grows to the largest layout built.
     */
    private Image getPiece(){
        int num = pieces.size;
        Image pc;

        for(int i=0;i<num;i++){
            if (!pieces.get(i).hasParent()){
                return pieces.get(i);
            }
        }

        // สร้างใหม่
        pc = new Image(pieceReg);
        pieces.add(pc);
        return pc;
    }

    /** ป้อนความกว้างที่ต้องการเข้ามา จะคืนค่าความกว้างที่ปรับตามจำนวน piece ทั้งหมดใน 1 row */
    public int getRoundWidth(float fw){
        // Example with left and right at 0: 1500 leaves 540 after one piece and -420 after two, so
        // 1920 is returned; 960 gives 960 and 0 gives 0.
        int w = (int)fw - left - right;

        int numPieces = 0;

        while (w>0){
            w-=pieceW;
            numPieces++;
        }

        return (pieceW*numPieces) + left + right;
    }

    public void create(int width, float height){
        int num = pieces.size;

        for(int i=0;i<num;i++){
            if (pieces.get(i).hasParent()){
                pieces.get(i).remove();
            }
        }

        leftImg.setX(-width/2);
        leftImg.setHeight(height);
        leftImg.setY(-height/2+topPad/2);

        topImg.setWidth(width-left-right);
        topImg.setY(height/2 - top + topPad/2);
        topImg.setX(leftImg.getX()+ left);

        // Integer division, so a width not rounded by getRoundWidth drops its last partial column.
        num = (width-left-right)/pieceW;

        float cHeight;
        int j;
        for(int i=0;i<num;i++){

            j = 0;

            cHeight = top;

            // Rows are added until the stacked height reaches height; for height 800, cHeight goes
            // 270, 540, 810, giving two rows.
            while (cHeight<height){
                Image pc = getPiece();
                pc.setX(-width/2 + left + pieceW*i);
                pc.setY(height/2 - pieceH - top - pieceH*j + topPad/2);

                group.addActor(pc);

                j++;

                cHeight+=pieceH;
            }


        }

        rightImg.setX(width/2-right);
        rightImg.setHeight(height);
        rightImg.setY(-height/2+topPad/2);

        // The entity's own size leaves out topPad, which the roof is sized to instead.
        setSize(width - leftPad - rightPad, height-topPad);

        roof.setSize(width,topPad);
        warning.remove();
    }

    public void draw (Batch batch, float parentAlpha) {
        // The group is not a child actor, so it is moved to the entity's position and drawn by
        // hand each frame, before the entity's own drawing.
        group.setPosition(getX(),getY());
        group.draw(batch,parentAlpha);
        super.draw(batch,parentAlpha);
    }

    public void dieAnimation(Chicken chicken){
        int num = pieces.size;
        Image window;
        float dist2;

        float shortest = 999999;
        for(int i=0;i<num;i++){
            window = pieces.get(i);
            if (window.getParent()==null) continue;

            dist2  = chicken.pos.dst2(window.getX()+getX(),window.getY()+getY());
            if (dist2<shortest){
                shortest = dist2;

            }
        }
    }

    public void addWarning(){
        group.addActor(warning);
        warning.setY(leftImg.getTop());
        warning.setX(w/2-90);
    }
}
