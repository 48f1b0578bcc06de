package device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.dalmevex.ironavenger.Ironavenger;
import com.melvevio.games.chickenrun.ChickenRun;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

/**
 * Device stand-in: the phone under Ironavenger when Robolectric hosts it. It plays the GPU (a GL
 * that draws nothing and answers queries as a working one would), the GL thread (frames on
 * demand, each 16 ms of the game's time), the 960x540 touch screen (y runs downwards) and the
 * keys.
 */
public class Device {
    public static final int WIDTH = 960, HEIGHT = 540;

    public final ActivityController<Ironavenger> controller;
    public final Ironavenger activity;
    private final AndroidGraphics graphics;
    private int nextId = 1;

    /** Launches Ironavenger as the phone would and lets the game load its assets. */
    public Device() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        controller = Robolectric.buildActivity(Ironavenger.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.setGL20((GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
                new Class<?>[] {GL20.class}, (proxy, method, args) -> gl(method.getName(),
                        method.getReturnType(), args)));
        graphics.onSurfaceChanged((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] {GL10.class}, (proxy, method, args) -> null), WIDTH, HEIGHT);
        for (int i = 0; i < 3000 && screen() == null; i++) frame();
    }

    private Object gl(String name, Class<?> type, Object[] args) {
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            int pname = (Integer) args[1];
            ((IntBuffer) args[2]).put(0,
                    pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
        } else if (name.equals("glGetIntegerv")) {
            ((IntBuffer) args[1]).put(0, 4096);
        } else if (name.startsWith("glGen") && args != null && args.length == 2) {
            IntBuffer ids = (IntBuffer) args[1];
            for (int i = 0; i < (Integer) args[0]; i++) ids.put(ids.position() + i, nextId++);
        }
        if (type == int.class) return name.startsWith("glGen") || name.startsWith("glCreate") ? nextId++ : 0;
        if (type == float.class) return 0f;
        if (type == boolean.class) return false;
        if (type == String.class) return "";
        return null;
    }

    public ChickenRun game() {
        return (ChickenRun) Gdx.app.getApplicationListener();
    }

    /** The screen the game shows; null while it loads. */
    public Screen screen() {
        return game().getScreen();
    }

    /**
     * One frame of the GL thread: 16 ms of the game's time (Robolectric's clock, which libGDX's
     * backend reads), and a few ms of real time for the asset loader's thread.
     */
    private void step() {
        try {
            Thread.sleep(3);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        SystemClock.sleep(16);
        graphics.onDrawFrame(null);
    }

    /** One frame, then the main looper's messages. */
    public void frame() {
        step();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Frames for that much of the game's time. */
    public void run(float seconds) {
        for (float t = 0; t < seconds; t += .016f) frame();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Touch down, frames for that long, touch up. */
    public void hold(float x, float y, float seconds) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        run(seconds);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view().dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    /** A key by its name, such as BACK, SPACE or P (libGDX's key codes are Android's). */
    public void key(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        frame();
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        frame();
    }

    private View view() {
        return graphics.getView();
    }

    /**
     * Runs an activity lifecycle call (pause, resume, finish) while frames go on on a thread of
     * the stand-in's own, as the GL thread would take such a call up.
     */
    public void lifecycle(Runnable call) {
        AtomicBoolean done = new AtomicBoolean();
        Thread glThread = new Thread(() -> {
            while (!done.get()) step();
        });
        glThread.start();
        try {
            call.run();
        } finally {
            done.set(true);
            try {
                glThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        frame();
    }
}
