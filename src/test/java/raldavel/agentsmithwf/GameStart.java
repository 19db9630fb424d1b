package raldavel.agentsmithwf;

import android.view.KeyEvent;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.GameCanvas;

/**
 * The start (README): runs the game on a 540 x 960 portrait screen and plays a list of events.
 *
 *   mvn test -Dtest=GameStart -Devents="TIME:EVENT ..." [-Dset="Key=value;..."] [-Dout=DIR]
 *
 * TIME is in ms from the start. EVENT is tap:X,Y, swipe:X1,Y1,X2,Y2[,HOLD_MS], back, key:NAME
 * (a KeyEvent.KEYCODE_ name), shot[:NAME] (the screen as PNG), pause, resume, land, port, end.
 * set replaces descriptor properties. A last screen is saved at the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

    @Test
    public void start() throws Exception {
        Map<String, String> overrides = new LinkedHashMap<>();
        String set = System.getProperty("set", "");
        for (String pair : set.split(";")) {
            if (pair.contains("=")) {
                overrides.put(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
            }
        }
        File out = new File(System.getProperty("out", "target/screens"));
        long started = System.currentTimeMillis();
        Host host = new Host(overrides);
        host.logMedia = true;
        String[] events = System.getProperty("events", "").trim().split("\\s+");
        for (String token : events) {
            if (token.isEmpty()) {
                continue;
            }
            long at = Long.parseLong(token.substring(0, token.indexOf(':')));
            String event = token.substring(token.indexOf(':') + 1);
            long wait = started + at - System.currentTimeMillis();
            if (wait > 0) {
                host.idle(wait);
            }
            String name = event.contains(":") ? event.substring(0, event.indexOf(':')) : event;
            String arg = event.contains(":") ? event.substring(event.indexOf(':') + 1) : "";
            String[] n = arg.split(",");
            System.out.println("start: " + at + " ms " + event);
            switch (name) {
                case "tap":
                    host.tap(Integer.parseInt(n[0]), Integer.parseInt(n[1]));
                    break;
                case "swipe":
                    host.swipe(Integer.parseInt(n[0]), Integer.parseInt(n[1]), Integer.parseInt(n[2]),
                            Integer.parseInt(n[3]), n.length > 4 ? Long.parseLong(n[4]) : 0);
                    break;
                case "back":
                    host.key(KeyEvent.KEYCODE_BACK);
                    break;
                case "key":
                    host.key(KeyEvent.class.getField("KEYCODE_" + arg).getInt(null));
                    break;
                case "shot":
                    host.savePng(new File(out, String.format("%06d%s.png", at, arg.isEmpty() ? "" : "-" + arg)));
                    break;
                case "pause":
                    host.pause();
                    break;
                case "resume":
                    host.resume();
                    break;
                case "land":
                case "port":
                    host.rotate(name.equals("land"));
                    break;
                case "end":
                    break;
                default:
                    throw new IllegalArgumentException("unknown event " + event);
            }
            if (name.equals("end")) {
                break;
            }
        }
        host.savePng(new File(out, "end.png"));
        System.out.println("start: screens in " + out.getPath() + "; activity finishing: " + host.activity.isFinishing()
                + ", game thread running: " + (GameCanvas.getGameThread() != null && GameCanvas.getGameThread().isAlive()));
        host.destroy();
    }
}
