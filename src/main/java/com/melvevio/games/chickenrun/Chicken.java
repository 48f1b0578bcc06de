/*
 * The player's chicken: it jumps, flies for a set time and flaps, slips, reacts to several kinds
 * of death and shows an animation frame for each. Every frame and pose goes through chState, which
 * refuses a change while lockStateTime runs, after a death state or to the current state, unless
 * the change is forced. update runs the flight and slip timers and picks jump or run states from
 * vertical velocity. Game events go out as ChickenRunEvent through fire. getSpeed gives the
 * horizontal pace, which drops to zero once the chicken is lost or dies.
 */
package com.melvevio.games.chickenrun;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.melvevio.games.Clip;
import com.melvevio.games.chickenrun.media.Media;
import com.melvevio.games.platformerLib.Entity;

public class Chicken extends Entity {

    private float flyTime;
    private boolean isFly;
    private boolean isFirstJump;

    private float jumpSpeed = 1000;
    private float jumpFlySpeed = 1500;

    private float minJumpSpeed = 200;

    private final int RUN = 1;
    private final int JUMP_UP = 2;
    private final int JUMP_DOWN = 3;
    private final int DIE = 4;
    private final int DIE2 = 5;
    private final int FLAP = 6;
    private final int SLIP = 7;
    private final int DIE3 = 8;
    private final int DIE4 = 9;
    private final int FIRE = 10;


    /**
     * 0 stands for no state, which lets a forced change apply any new state.
     */
    private int state = 0;
    private float flapTime;

    /**
     * While this is above zero, chState ignores requests; fireUp, onScreenTouch and slip set it
     * after changing state.
     */
    private float lockStateTime;
    private float flyTimeFull = 10f;

    public Entity justHit;
    private float normalSpeed = 225;
    private float flySpeed = 300;

    private float slipTime;
    private float slipTimeFull = 1f;

    public float speedR = 1;

    private Media media;
    private Clip clip;




    public Chicken(TextureAtlas atlas,Media _media){

        setSize(60,100);

        media = _media;
        clip = new Clip(atlas.findRegion("chicken_anim"),173,149);
        clip.setFPS(20);
        setClip(clip);
        restitution = 0;
        restriction = 0;
        airRestriction = 0;
        edgeUpdateLimRatio = 0.5f;

        chState(RUN);
    }


    public boolean isFlying(){
        return isFly;
    }

    public float getFlyTime(){
        return flyTimeFull;
    }

    public float getFlyTimeRatio(){
        // flyTime stays full until the first leap starts falling; with 5 s left of 10 the ratio
        // reads 0.5.
        return flyTime/flyTimeFull;
    }

    public void lost(){

        ChickenRunEvent evt = new ChickenRunEvent("chicken_die");
        fire(evt);

        if (isFly) stopFly();
        // Zero normal speed makes getSpeed return 0 once flight has stopped.
        normalSpeed = 0;
    }

    @Override
    public void hitWall(Entity ent){
        super.hitWall(ent);
        justHit = ent;

        ChickenRunEvent evt = new ChickenRunEvent("chicken_die");
        fire(evt);

        media.playSnd("hit");
    }

    public void die(){
        if (isFly){
            stopFly();
        }

        if (justHit != null){

            // An obstacle whose top is more than 10 below the chicken's y is under it, so the
            // chicken tumbles forward with a small lift; a null justHit leaves the state
            // unchanged.
            if (justHit.getTop() < getY() - 10){

                chState(DIE2,true);
                setVX(400);
                setVY(120);
                setY(getY() + 10);
                restriction = 0.1f;
            }
            else if (justHit instanceof Land || justHit instanceof Roof){
                // Land and Roof hits freeze the chicken in place and turn off its land collision.
                noLandCollision = true;
                chState(DIE,true);
                setV(0,0);
            }

            else {

                chState(DIE2,true);
                setVX(400);
                setVY(120);
                setY(getY() + 10);
                restriction = 0.1f;
            }

            normalSpeed = 0;


        }

    }


    private void fly(){
        setSize(100,40);
        isFly = true;
        isFirstJump = true;
        flyTime = flyTimeFull;

        setVY(jumpFlySpeed);

        maxFallSpeed = -200;

        ChickenRunEvent evt = new ChickenRunEvent("chicken_fly");
        fire(evt);

    }

    public void stopFly(){

        setSize(60,100);

        isFly = false;
        isFirstJump = false;

        maxFallSpeed = 0;
        ChickenRunEvent evt = new ChickenRunEvent("chicken_stop_fly");
        fire(evt);

        flyTime = 0;
        chState(JUMP_DOWN,true);
    }

    public void jump(float power){
        // Jumps start only from the ground and never while a slip is running.
        if (isInAir() || slipTime > 0) return;

        float jumpV = power * jumpSpeed;
        // Short taps are raised to the minimum: power 0.1 gives 100, which becomes 200.
        if (jumpV < minJumpSpeed) jumpV = minJumpSpeed;

        setVY(jumpV);

        // fly() runs before chState(JUMP_UP) so that state sees isFly and isFirstJump and picks
        // the flight frame. It also replaces jumpV with the flight leap.
        if (power >= 1f){
            fly();
        }
        chState(JUMP_UP,true);

        media.playSnd("jump");
    }



    @Override
    public void update(float delta){
        super.update(delta);

        if (lockStateTime > 0) lockStateTime -= delta;

        if (isFly){
            if (isFirstJump){
                // The flight clock starts only once the first leap begins to fall.
                if (v.y < 0) isFirstJump = false;
            }
            else if (flyTime > 0){

                flyTime -= delta;
                if (flyTime < 0){
                    stopFly();
                }
            }

            if (flapTime > 0) flapTime -= delta;

            // Falling while on the ground ends flight at once.
            if (v.y < 0 && !isInAir()){
                stopFly();
            }
        }

        // Zero vertical speed keeps the current state.
        if (v.y > 0){
            chState(JUMP_UP);
        }
        else if (v.y < 0) {
            // Moving downward while not in the air counts as running on the ground.
            if (!isInAir()) chState(RUN);
            else chState(JUMP_DOWN);

        }

        if (slipTime > 0){
            slipTime -= delta;
            if (slipTime <= 0){
                // Releasing the lock that slip set lets update pick a normal state again.
                lockStateTime = 0;
            }
        }

        if (state == DIE3 && getRotation() < 160){
            // Spins at 660 degrees per second until the rotation reaches 160.
            rotateBy(660*delta);
        }
    }

    private void chState(int newState,boolean force){
        // Clearing state and lock lets the request pass every check in chState, even from a death
        // state or for the same state.
        if (force){
            state = 0;
            lockStateTime = 0;
        }
        chState(newState);
    }

    private void chState(int newState){

        // Death states are sticky, and only a forced change leaves them.
        if (lockStateTime > 0 || state == DIE || state == DIE2|| state == DIE3|| state == DIE4

                || newState == state) return;

        state = newState;

        if (state == RUN){
            clip.playFrames(new int[]{0,0,1,1,2,2,3,3,4,4,5,5},true);
        }
        else if (state == JUMP_UP){
            // In flight after the first leap neither frame is set, so the previous frame stays.
            if (isFirstJump) clip.singleFrame(7);
            if (!isFly) clip.singleFrame(6);
        }
        else if (state == FLAP){

            clip.playFrames(new int[]{10,11,12},false);

        }
        else if (state == JUMP_DOWN){
            if (isFly) clip.singleFrame(10);
            else clip.singleFrame(9);
        }
        else if (state == SLIP){
            clip.playFrames(new int[]{9,13,14,13},true);
            media.playSnd("wheee");
        }
        else if (state == DIE){
            setWidth(10);
            clip.singleFrame(8);
        }
        else if (state == DIE2){
            setSize(60,30);
            clipOffsetY = 0;
            clip.playFrames(15,18,false);
        }
        else if (state == DIE3){
            clip.singleFrame(8);
        }
        else if (state == DIE4){
            clip.singleFrame(8);
        }
        else if (state == FIRE){
            clip.playFrames(new int[]{19,20,21,22,23},false);
        }
    }

    public void onFire(){
        // Once dead, fire requests are ignored.
        if (state == DIE3 || state == DIE || state == DIE2 || state == DIE4) return;
        ChickenRunEvent evt = new ChickenRunEvent("chicken_fire");
        fire(evt);


    }

    public void fireUp(){
        chState(FIRE);
        // The lock is set after the change so it doesn't block it, then holds the FIRE frames for
        // 0.3 s.
        lockStateTime = 0.3f;
    }

    public void onScreenTouch(){
        // Flaps work only in flight after the first leap, and at most once every 0.5 s.
        if (!isFly || isFirstJump || flapTime > 0) return;

        flapTime = 0.5f;

        setVY(400);




        chState(FLAP);
        lockStateTime = 0.3f;

        media.playSnd("flap");

    }

    public void slip(){

        slipTime = slipTimeFull;
        chState(SLIP);
        lockStateTime = 10; //lock slip animation till the timer run out

    }

    public void hitPlane(){
        if (state != DIE3){
            ChickenRunEvent evt = new ChickenRunEvent("chicken_die");
            fire(evt);

            if (isFly) stopFly();
            chState(DIE3,true);

            setV(0,-300);

            media.playSnd("hit");
        }
    }


    public void hitPipe(Pipe pipe){
        if (state != DIE4){
            ChickenRunEvent evt = new ChickenRunEvent("chicken_die");
            fire(evt);

            if (isFly) stopFly();
            chState(DIE4,true);

            // The chicken is pushed away from the side it hit: left of the pipe sends it back,
            // below sends it down and above sends it up; in any other case velocity is left as it
            // is.
            if (getX() < pipe.getLeft()){
                setVX(-200);
                setASpeed(500);
            }
            else if (getY() < pipe.getBottom()){
                setVY(-300);
                setASpeed(-500);
            }
            else if (getY() > pipe.getTop()){
                setVY(300);
                setASpeed(-500);
            }

            media.playSnd("hit2");

        }

    }

    public float getSpeed(){
        // speedR scales both paces: flying with speedR 1.2 gives 300 × 1.2 = 360.
        return isFly ? flySpeed * speedR : normalSpeed * speedR;
    }
}
