package com.melvevio.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.melvevio.Callback;

/**
 * A screen drawn through its own Stage, sized by setAppSize and stretched to the screen. While it
 * shows, keys reach keyDown and keyUp first, then the stage; touches reach the stage.
 */
public class StageGame extends InputAdapter implements Screen {
    private static float appWidth, appHeight;

    protected Stage stage;
    private Callback callback;

    public static void setAppSize(float width, float height) {
        appWidth = width;
        appHeight = height;
    }

    public StageGame() {
        stage = new Stage(new StretchViewport(appWidth, appHeight));
    }

    public float getWidth() {
        return appWidth;
    }

    public float getHeight() {
        return appHeight;
    }

    public void addChild(Actor actor) {
        stage.addActor(actor);
    }

    public void removeChild(Actor actor) {
        actor.remove();
    }

    /**
     * Sizes the actor to width by height. With keepRatio both sides scale alike until it covers
     * that area; with center it is then centred on the screen.
     */
    public void fitSize(Actor actor, float width, float height, boolean keepRatio, boolean center) {
        float sx = width / actor.getWidth();
        float sy = height / actor.getHeight();
        if (keepRatio) sx = sy = Math.max(sx, sy);
        actor.setSize(actor.getWidth() * sx, actor.getHeight() * sy);
        if (center) centerActorXY(actor);
    }

    public void centerActorX(Actor actor) {
        actor.setX((getWidth() - actor.getWidth()) / 2);
    }

    public void centerActorXY(Actor actor) {
        centerActorX(actor);
        actor.setY((getHeight() - actor.getHeight()) / 2);
    }

    /** onDelayCall gets the same code after the given seconds. */
    public void delayCall(final String code, float seconds) {
        stage.addAction(Actions.delay(seconds, Actions.run(new Runnable() {
            @Override
            public void run() {
                onDelayCall(code);
            }
        })));
    }

    protected void onDelayCall(String code) {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void call(String code) {
        if (callback != null) callback.onCall(code);
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
