/*
 * Resets the SDK's static session before every test and builds a new game activity with a host
 * wrapper carrying appid 101 and gameid 202. The backend on port 8090 is started once per class,
 * so its accounts, logins and stored roles carry over between that class's tests. waitFor pumps
 * the main looper until a condition holds, which lets results posted back by the SDK's background
 * work actually run. open and login build on it to drive the SDK's screens as a user would.
 */
package com.u2.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.alipay.sdk.app.PayTask;
import com.s.plugin.platform.SPlatformWrapper;
import com.u2.sdk.core.U2SDKCore;
import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.net.U2WebviewClient;
import com.u2.sdk.ui.LoginActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test is a new game process: the backend stand-in on the manifest's 127.0.0.1:8090, a game
 * activity, and the plug-in loaded by the host stand-in with the game's ids.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected static BackendServer backend;
    protected Activity game;
    protected SPlatformWrapper host;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Two accounts and one game; the game's ids match the ones attached to the host in
        // newProcess.
        backend = new BackendServer(8090, "alice:pw1", "bob:pw2", "game=101/202");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void newProcess() throws Exception {
        // The SDK keeps its session in statics; a new process starts without it.
        setStatic(U2SDKCore.class, "instance", null);
        setStatic(U2SDKCore.class, "isfirst", true);
        Field core = U2SDKDelegate.class.getDeclaredField("core");
        core.setAccessible(true);
        core.set(U2SDKDelegate.get(), null);
        U2SDKDelegate.get().hasInitSuccess = false;
        U2SDKDelegate.get().activity = null;
        U2SDKService.isLogin = false;
        U2SDKService.userinfo = null;
        U2SDKService.roleData = null;
        U2WebviewClient.referer = null;
        // PayTask's paid flag is static too, so a test that sets it would otherwise leak
        // successful pays into later tests.
        PayTask.setPaidForTest(false);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        host = new SPlatformWrapper();
        host.attach(game, new JSONObject().put("WANCMS_APPID", 101).put("WANCMS_GAMEID", 202));
    }

    /**
     * Works only for static fields, since the receiver passed is null; an unknown name throws
     * NoSuchFieldException.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before each pump, so one that already holds returns at once
        // without idling.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Idling runs the tasks queued on the main looper; the sleep gives background threads
            // time to post theirs.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity of that type that the SDK started, opened as the system would. */
    protected static <T extends Activity> T open(Class<T> type) {
        // A one-element array lets the lambda store the match it finds.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Robolectric removes each started intent it returns, so intents for other activity
            // types are dropped here, not kept for later calls.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    protected boolean reported(String prefix) {
        // Streaming a synchronized list needs its lock held. A prefix match lets "loginVerify"
        // match the report that also carries the verify map.
        synchronized (host.reports) {
            return host.reports.stream().anyMatch(r -> r.startsWith(prefix));
        }
    }

    /** Asks the host for login, then logs the account in on the SDK's screen. */
    protected LoginActivity login(String name, String password) {
        host.doLogin();
        LoginActivity screen = open(LoginActivity.class);
        screen.accountEdit.setText(name);
        screen.passwordEdit.setText(password);
        screen.loginButton.performClick();
        // The loginVerify report means the host has received the verify map, so the login has
        // finished when this returns.
        waitFor(() -> reported("loginVerify"));
        return screen;
    }
}
