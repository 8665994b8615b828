/*
 * Uses only the entry points a game would call, and prints what came back instead of asserting it.
 */
package com.u2.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.s.plugin.platform.SPlatformWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the host's part and no more. It starts the backend stand-in with an account,
 * loads the plug-in for a game activity with the params WANCMS_APPID and WANCMS_GAMEID (-D
 * properties; defaults 101 and 202; an empty value leaves the param out), asks for login, waits
 * for the SDK's answer and prints what the host received and the screen that opened.
 * Run: mvn -q test -Dtest=GameHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

    @Test
    public void run() throws Exception {
        // The backend listens on port 8090 with one account and the game 101/202. These match the
        // default ids, so the defaults lead to a successful init.
        BackendServer backend = new BackendServer(8090, "player:secret", "game=101/202");
        try {
            JSONObject params = new JSONObject();
            for (String[] param : new String[][]{{"WANCMS_APPID", "101"}, {"WANCMS_GAMEID", "202"}}) {
                String value = System.getProperty(param[0], param[1]);
                // An empty property leaves the id out. For example, -DWANCMS_APPID= sends only
                // WANCMS_GAMEID, and init then fails on the missing appID.
                if (!value.isEmpty()) params.put(param[0], value);
            }
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            SPlatformWrapper host = new SPlatformWrapper();
            host.attach(game, params);
            System.out.println("host: doLogin with " + params);
            host.doLogin();

            Intent screen = null;
            long end = System.currentTimeMillis() + 10_000;
            // The wait ends at the first started activity, at ten seconds, or as soon as the SDK
            // logs an init failure, so a bad id does not wait out the deadline.
            while (screen == null && System.currentTimeMillis() < end
                    && ShadowLog.getLogsForTag("U2SDK").stream().noneMatch(l -> l.msg.startsWith("初始化失败"))) {
                // idle runs what pool threads posted to the main looper, and the short sleep gives
                // those threads time to finish their requests.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // One last idle lets any posted host reports land before printing.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowLog.getLogsForTag("U2SDK").forEach(l -> System.out.println("U2SDK log: " + l.msg));
            System.out.println("host reports: " + host.reports);
            System.out.println("screen opened: " + (screen == null ? "none" : screen.getComponent().getClassName()));
        } finally {
            // Stopping in finally frees the port even when the run throws.
            backend.stop();
        }
    }
}
