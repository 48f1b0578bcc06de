/*
 * Top-level libGDX game: it queues sprites and sounds, then polls the AssetManager on each render
 * until they are loaded, then builds fonts and Media and shows the intro. Screens move from intro
 * to LevelStart to Level through Callback string codes. Each step reports to the Ihandler with
 * sendMessage codes and tracking calls. Static helpers keep first-play flags, the play count and
 * the best score in a DataManager made in create, so they work only after create has run. After a
 * resume, render waits for the manager again before drawing any screen.
 */
package com.melvevio.games.chickenrun;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.melvevio.Callback;
import com.melvevio.DataManager;
import com.melvevio.games.StageGame;
import com.melvevio.games.chickenrun.media.Media;

public class ChickenRun extends Game {

    /**
     * Message codes passed to handler.sendMessage.
     */
    public static final int EXIT_GAME = 1;
    public static final int SHOW_BANNER = 2;
    public static final int HIDE_BANNER = 3;
    public static final int SHARE = 4;
    public static final int INIT = 5;
    public static final int START_LEVEL = 6;
    public static final int STOP_LEVEL = 7;
    public static final int GAME_OVER = 8;

    /**
     * Either flag makes render poll the manager instead of drawing the current screen.
     */
    private boolean assetLoading;
    private boolean assetReloading;
    private AssetManager manager;
    private TextureAtlas atlas;
    private Intro intro;
    private LevelStart levelStart;
    private Level level;
    private Media media;

    public static DataManager dataManager;

    public static final String MUTE_KEY = "eragsdfgw";

    private Ihandler handler;

    /**
     * Filled in onAssetsLoaded, and disposed in dispose only once loading has finished.
     */
    public static BitmapFont font24,font32,font48,font32b,font72b;

    private static final String SCORE_KEY = "tkh83jwqz";


    public ChickenRun(Ihandler handler){
        // Runs in the constructor, before create and before any screen exists.
        StageGame.setAppSize(960,540);
        this.handler = handler;
    }

    public static boolean isFirstPlay(){
        // Returns true only the first time the flag is read as unset, and clears the flag at once.
        boolean value = dataManager.getBoolean("is_first",true);
        if (value){
            dataManager.setBoolean("is_first",false);
        }

        return value;
    }

    public static boolean isFirstItem(){
        boolean value = dataManager.getBoolean("is_first_item",true);
        if (value){
            dataManager.setBoolean("is_first_item",false);
        }

        return value;
    }

    public static void incNumPlayed(){
        // Read, add one, write back: a stored 3 becomes 4.
        int num = getNumPlayed();
        num++;
        dataManager.saveInt("we32rr",num);
    }

    public static int getNumPlayed(){
        return dataManager.getInt("we32rr",0);
    }

    public static boolean saveScore(int dist){
        // Saves only a strictly higher distance; a tie or a lower score returns false and keeps
        // the stored best.
        if (getBestScore() < dist){
            dataManager.saveInt(SCORE_KEY,dist);
            return true;
        }

        return false;
    }

    public static int getBestScore(){
        return dataManager.getInt(SCORE_KEY,0);
    }

    @Override
    public void create() {
        Gdx.input.setCatchBackKey(true);
        // The static helpers read this, so it must exist before any of them is called.
        dataManager = new DataManager("chickenRun");

        assetLoading = true;
        assetReloading = false;

        manager = new AssetManager();
        // These calls only queue the files, which load over later render calls.
        manager.load("images/pack.atlas",TextureAtlas.class);
        manager.load("sounds/click.mp3", Sound.class);
        manager.load("sounds/coin.mp3",Sound.class);
        manager.load("sounds/hit.mp3",Sound.class);
        manager.load("sounds/flying.ogg", Music.class);
        manager.load("sounds/bgsound.ogg", Music.class);
        manager.load("sounds/bgsound2.ogg", Music.class);
        manager.load("sounds/flap.ogg",Sound.class);
        manager.load("sounds/jump.mp3",Sound.class);
        manager.load("sounds/skid.mp3",Sound.class);
        manager.load("sounds/game_over.mp3",Sound.class);
        manager.load("sounds/fire.mp3",Sound.class);
        manager.load("sounds/enemy_death.ogg",Sound.class);
        manager.load("sounds/slip.ogg",Sound.class);
        handler.sendMessage(INIT);

        // Counted once per create.
        ChickenRun.incNumPlayed();
    }

    private void onAssetsLoaded(){
        Gdx.app.log("Main","assets loaded");
        atlas = manager.get("images/pack.atlas",TextureAtlas.class);

        // Every size comes from one generator and one parameter object, with only the size changed
        // between calls.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/hemi head bd it.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 24;
        // Text drawn with these fonts has glyphs only for these characters.
        parameter.characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890%,.:";
        parameter.genMipMaps = true;
        parameter.minFilter = Texture.TextureFilter.MipMapLinearNearest;
        parameter.magFilter = Texture.TextureFilter.Linear;
        font24 = generator.generateFont(parameter);

        parameter.size = 32;
        font32 = generator.generateFont(parameter);

        parameter.size = 48;
        font48 = generator.generateFont(parameter);

        parameter.size = 72;
        font72b = generator.generateFont(parameter);


        parameter.size = 32;
        font32b = generator.generateFont(parameter);


        // The generator is no longer needed once all five fonts are built.
        generator.dispose();


        media = new Media(manager);
        showIntro();
    }

    private void showIntro(){

        // Intro and LevelStart are built once and reset on each visit, while Level is rebuilt each
        // time.
        if (intro == null){
            intro = new Intro(atlas,media);

        }

        intro.reset();
        setScreen(intro);
        intro.setCallback(introCallback);

        handler.trackScreen("intro");

        media.playIntroBgSound();
    }

    protected void hideIntro(){

    }

    private Callback introCallback = new Callback() {
        @Override
        public void onCall(String code) {
            if (code == "intro_play"){
                hideIntro();
                showLevelStart();
            }
            if (code == "intro_exit"){
                onExitGame();
            }
        }

        @Override
        public void onCall(int code) {

        }
    };

    private void showLevelStart(){

        if (levelStart == null){
            levelStart = new LevelStart(atlas,media);

        }

        levelStart.reset();

        setScreen(levelStart);
        levelStart.setCallback(levelStartCallback);

        handler.trackScreen("Level Start");

        media.playIntroBgSound();
    }

    private void showLevel(){

        // Each round gets a fresh Level, which hideLevel disposes.
        level =new Level(atlas,media);


        setScreen(level);
        level.setCallback(levelCallback);

        handler.sendMessage(START_LEVEL);

        handler.trackScreen("Level");
        media.playLevelBgSound();
    }

    private void hideLevel(){
        // Clearing the callback before dispose leaves the old level holding no callback into this
        // game.
        level.setCallback(null);
        level.dispose();
        level = null;

        handler.sendMessage(STOP_LEVEL);

        System.gc();
    }

    private void onExitGame(){

            // Gdx.app.exit schedules the application to close.
            Gdx.app.exit();

    }


    private Callback levelStartCallback = new Callback() {
        @Override
        public void onCall(String code) {
            if (code == "level_start"){
                showLevel();

                // The intro music is stopped after showLevel has started the level's own music.
                media.stopIntroBgSound();
            }
            else if (code == "back_key"){
                onExitGame();
            }
            else if (code == "share"){
                handler.sendMessage(SHARE);
                handler.trackEvent("click_button_share");
            }
            else if (code == "mute"){
                // The event follows the mute state that Media reports when the callback runs.
                if (media.isMute()) handler.trackEvent("click_mute");
                else handler.trackEvent("click_unmute");
            }
        }

        @Override
        public void onCall(int code) {

        }
    };

    private Callback levelCallback = new Callback() {
        @Override
        public void onCall(String code) {
            if (code == "level_retry"){
                // Retry hides the banner, tears down the level and returns to LevelStart, whose
                // reset makes it ready for the next round.
                handler.sendMessage(HIDE_BANNER);
                hideLevel();
                showLevelStart();

            }
            else if (code == "game_over"){
                // On game over the banner is shown and the final score picks one tracking bucket,
                // while the level stays on screen.
                handler.sendMessage(SHOW_BANNER);

                // Each bucket includes its lower bound: a score of 12 is below 15 but not below
                // 10, so it logs dist_10_15.
                int score = level.getTotalScore();

                if (score < 5) {
                    handler.trackEvent("dist_less_than_5");
                }
                else if (score < 10){
                    handler.trackEvent("dist_5_10");
                }
                else if (score < 15){
                    handler.trackEvent("dist_10_15");
                }
                else if (score < 20){
                    handler.trackEvent("dist_15_20");
                }
                else if (score < 25){
                    handler.trackEvent("dist_20_25");
                }
                else if (score < 30){
                    handler.trackEvent("dist_25_30");
                }
                else if (score < 40){
                    handler.trackEvent("dist_30_40");
                }
                else if (score < 50){
                    handler.trackEvent("dist_40_50");
                }
                else if (score < 60){
                    handler.trackEvent("dist_50_60");
                }
                else if (score < 70){
                    handler.trackEvent("dist_60_70");
                }
                else {
                    handler.trackEvent("dist_more_than_70");
                }


            }
        }

        @Override
        public void onCall(int code) {

        }
    };


    @Override
    public void render() {

        if (assetLoading){
            if (manager.update()){
                // Cleared before onAssetsLoaded, so the next render goes on to the reload check
                // and then the screens.
                assetLoading = false;
                onAssetsLoaded();
            }
        }
        else if (assetReloading){

            Gdx.app.log("Main","assets re-load ...............");
            // Screens stay undrawn until the manager reports it is done again.
            if (manager.update()){
                Gdx.app.log("Main","assets re-loaded");
                assetReloading = false;
            }
        }
        else super.render();
    }


    @Override
    public void dispose() {
        Gdx.app.log("Main","dispose");
        manager.dispose();
        // The generated fonts exist once loading is done, and are not the manager's.
        if (!assetLoading){
            font24.dispose();
            font32.dispose();
            font48.dispose();
            font72b.dispose();
            font32b.dispose();
        }
        super.dispose();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
        // After resume, render polls the manager until loading is done before it draws screens
        // again.
        assetReloading = true;
        Gdx.app.log("Main","resume");
    }
}
