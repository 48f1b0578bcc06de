package device;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** Test helpers: a private field's value, a stand-in's log, the app's layout. */
public final class Peek {
    private Peek() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    public static void assertLogged(String tag, String text) {
        assertTrue(tag + " should have logged " + text, logged(tag, text));
    }

    /** Shown banner: the ads container joins the game view in the activity's layout. */
    public static boolean bannerShown(Device device) {
        ViewGroup content = device.activity.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildCount() > 1;
    }
}
