/*
 * Plays the game's music and sound effects from assets held by a libGDX AssetManager, gated by a
 * mute flag. The constructor reads the saved mute setting from ChickenRun.dataManager and applies
 * it through setMute, which either stops both background tracks or starts the intro track. That
 * means the sound assets must already be loaded in the manager before construction. Play methods
 * return early while muted; the stop methods and playSndFile ignore the flag.
 */
package com.melvevio.games.chickenrun.media;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.melvevio.games.chickenrun.ChickenRun;

public class Media {
    private boolean mute;

    private AssetManager manager;

    public Media(AssetManager manager){
        this.manager=manager;
        // Routed through setMute rather than assigning the field, so a saved unmuted state starts
        // the intro music immediately.
        setMute(ChickenRun.dataManager.getBoolean(ChickenRun.MUTE_KEY, false));
    }

    public Music getMusic(String file){
        return manager.get(file,Music.class);
    }

    public void playSndFile(String name){
        // Unlike the other play methods, this does not check mute.
        manager.get(name,Sound.class).play();
    }

    public void playIntroBgSound(){
        if (mute) return;
        Music bgsnd =  getMusic("sounds/bgsound.ogg");
        // The isPlaying check keeps repeated calls from restarting the track from the beginning.
        if (!bgsnd.isPlaying()){
            bgsnd.setLooping(true);
            bgsnd.play();
        }
    }

    public void stopIntroBgSound(){
        getMusic("sounds/bgsound.ogg").stop();
    }

    public void playLevelBgSound(){
        if (mute) return;
        Music bgsnd =  getMusic("sounds/bgsound2.ogg");
        if (!bgsnd.isPlaying()){
            // The level track plays at 70% volume, while the intro track keeps its default.
            bgsnd.setVolume(0.7f);
            bgsnd.setLooping(true);
            bgsnd.play();
        }
    }

    public void stopLevelBgSound(){
        getMusic("sounds/bgsound2.ogg").stop();
    }




    // ---- Sounds -------------

    public void playBtnClick(){
        if (mute) return;
        manager.get("sounds/click.mp3",Sound.class).play();
    }

    /**
     * Maps short names to asset files, for example "ting" to game_over.mp3 and "flap" to slip.ogg.
     * A name not listed plays nothing.
     */
    public  void playSnd(String snd){
        if (mute) return;
        if (snd.equals("coin")) manager.get("sounds/coin.mp3",Sound.class).play();
        else if (snd.equals("hit")) manager.get("sounds/hit.mp3",Sound.class).play();
        else if (snd.equals("flap")) manager.get("sounds/slip.ogg",Sound.class).play();
        else if (snd.equals("ting")) manager.get("sounds/game_over.mp3",Sound.class).play();
        else if (snd.equals("wheee")) manager.get("sounds/skid.mp3",Sound.class).play();
        else if (snd.equals("jump")) manager.get("sounds/jump.mp3",Sound.class).play();
        else if (snd.equals("explode")) manager.get("sounds/enemy_death.ogg",Sound.class).play();
        else if (snd.equals("fire")) manager.get("sounds/fire.mp3",Sound.class).play();

    }

    public void setMute(boolean mute){
        this.mute=mute;
        // Muting stops both tracks. Unmuting always resumes the intro track, even during a level.
        if (this.mute) {
            stopIntroBgSound();
            stopLevelBgSound();
        }
        else
            playIntroBgSound();
    }

    public boolean isMute(){
        return this.mute;
    }
}
