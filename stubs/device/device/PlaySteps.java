package device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches Ironavenger on the device stand-in and plays the steps given in the system
 * property "steps" ("tap X Y; hold X Y SECONDS; key NAME; wait SECONDS"). After the launch and
 * after each step it prints the screen shown and what the stand-ins received.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaySteps {
    private int logsSeen;

    @Test
    public void play() {
        Device device = new Device();
        report(device, "launch");
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] w = step.trim().split("\\s+");
            switch (w[0]) {
                case "tap": device.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                case "hold": device.hold(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3])); break;
                case "key": device.key(w[1]); break;
                case "wait": device.run(Float.parseFloat(w[1])); break;
                case "": continue;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            report(device, step.trim());
        }
    }

    private void report(Device device, String step) {
        System.out.println("== " + step + ": screen "
                + (device.screen() == null ? "loading" : device.screen().getClass().getSimpleName()));
        System.out.println("   banner " + (Peek.bannerShown(device) ? "shown" : "hidden"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logsSeen, ShadowLog.getLogs().size())) {
            if (item.tag.matches("Chartboost|AdView|Tracker")) System.out.println("   " + item.tag + ": " + item.msg);
        }
        logsSeen = ShadowLog.getLogs().size();
        Intent started = shadowOf(device.activity).getNextStartedActivity();
        if (started != null) {
            Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("   started " + started.getAction() + (shared == null ? ""
                    : " " + shared.getStringExtra(Intent.EXTRA_SUBJECT) + " | " + shared.getStringExtra(Intent.EXTRA_TEXT)));
        }
        if (device.activity.isFinishing()) System.out.println("   activity finishing");
    }
}
