/*
 * Checks SDK services outside the login flow, each test on a fresh process from SdkTest. It covers
 * the session binder, pay routing when a cloud-game engine runs the game, the speed floats, the
 * emulator and permission checks, and DNS lookups. Several tests flip static flags and restore
 * them in finally blocks, so later tests start with those flags off.
 */
package com.u2.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import cloudgame.CloudGameEngine;

import com.u2.sdk.core.U2CloudTool;
import com.u2.sdk.core.U2SDKCore;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.net.U2HttpDns;
import com.u2.sdk.net.U2JsBridge;
import com.u2.sdk.speed.U2SpeedHelper;
import com.u2.sdk.speed.view.U2SpeedDebugMenu;
import com.u2.sdk.speed.view.U2SpeedFloat;
import com.u2.sdk.ui.U2PayActivity;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import third.emulator.EmulatorCheckUtil;

public class ServicesTest extends SdkTest {

    @Test
    public void binderServesTheSession() throws Exception {
        // Sets a known Android ID, so device() has a value to compare.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        host.doLogin();
        waitFor(() -> reported("initSuccess"));
        // The service's binder is taken straight from onBind, as bindService would hand it over.
        IBinder service = Robolectric.buildService(U2SDKService.class).create().get().onBind(new Intent("com.u2.sdk.IU2Interface"));
        // As another process holds it: a binder that only carries parcels to the service's.
        IU2Interface binder = IU2Interface.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        });
        // This bare Binder has no local interface, so asInterface returns the proxy and every call
        // goes through parcels. Before login, auth() gives null.
        assertNull(binder.auth());
        assertEquals("dev-1", binder.device());
        assertEquals("cps001", binder.channel());
        login("alice", "pw1");
        // After login, auth() returns JSON holding the account.
        assertEquals("alice", new org.json.JSONObject(binder.auth()).getString("username"));
    }

    @Test
    public void cloudGamePayGoesToTheEngine() {
        // The engine runs only while init does, so the assert below shows that init stored the
        // answer in isVeGameEngine. The finally block turns the engine off even if init throws.
        CloudGameEngine.running = true;
        try {
            U2CloudTool.init(RuntimeEnvironment.getApplication());
        } finally {
            CloudGameEngine.running = false;
        }
        assertTrue(U2SDKService.isVeGameEngine);
        U2PayActivity page = Robolectric.buildActivity(U2PayActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:8090/pay/h5")).setup().get();
        U2JsBridge js = new U2JsBridge(page);
        assertEquals(1, js.isCloudGame());
        js.onCloudGamePay("http://127.0.0.1:8090/pay/h5?o=1");
        // org.json escapes each slash in the url, hence the backslashes; startsWith allows more
        // fields after the url.
        assertTrue(CloudGameEngine.messages.get(CloudGameEngine.messages.size() - 1).startsWith("pay:{\"url\":\"http:\\/\\/127.0.0.1:8090\\/pay\\/h5?o=1\""));
        assertTrue(page.isFinishing());
        // A second init with the engine off clears the flag again, so init overwrites it each
        // time.
        U2CloudTool.init(RuntimeEnvironment.getApplication());
        assertFalse(U2SDKService.isVeGameEngine);
    }

    @Test
    public void speedFloatShowsOnlyAfterTheBoxReportsIn() {
        U2SDKCore core = U2SDKCore.getInstance(game);
        core.initChannel();
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The child count before any float is added, so each float's index is known.
        int views = decor.getChildCount();
        U2SpeedHelper.hasInitOk = false;
        // With hasInitOk off, showSpeedFloat adds no view.
        core.showSpeedFloat();
        assertEquals(views, decor.getChildCount());
        U2SpeedHelper.hasInitOk = true;
        try {
            core.showSpeedFloat();
        } finally {
            // hasInitOk is static, so it is reset even if the call throws.
            U2SpeedHelper.hasInitOk = false;
        }
        U2SpeedFloat speed = (U2SpeedFloat) decor.getChildAt(views);
        assertFalse(speed.isClickable());
        // Clicks go to the float's button, not to the float itself.
        speed.button.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals(View.GONE, speed.getVisibility());
        menu.dismiss();
        // Dialog dismiss listeners run from a posted message, so the looper must idle before the
        // float is visible again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, speed.getVisibility());

        core.showDebugFloat();
        ((U2SpeedFloat) decor.getChildAt(views + 1)).button.performClick();
        U2SpeedDebugMenu debug = (U2SpeedDebugMenu) ShadowDialog.getLatestDialog();
        assertTrue(debug.textView.getText().toString().contains("agentId: cps001"));
    }

    @Test
    public void emulatorAndPermissionChecks() {
        U2SDKCore core = U2SDKCore.getInstance(game);
        EmulatorCheckUtil.getSingleInstance().readSysProperty(game, (result, data) -> {
            assertFalse(result);
            assertEquals(android.os.Build.MODEL, data.get("model"));
        });
        // The test then waits until isEmulator is set, so the flag may arrive after emulatorCheck
        // returns.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        core.emulatorCheck();
        waitFor(() -> U2SDKService.isEmulator);

        core.permissionCheck();
        assertTrue(java.util.Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void dnsAnswersIpLiteralsWithoutAQueryFromManyThreadsAtOnce() throws Exception {
        U2HttpDns dns = new U2HttpDns(RuntimeEnvironment.getApplication());
        // An IP literal comes back as the one address it names.
        assertEquals(Collections.singletonList(InetAddress.getByName("127.0.0.1")), dns.lookup("127.0.0.1"));
        // The dispatcher's threads share one cache.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<?>> lookups = new ArrayList<>();
        for (int t = 0; t < 8; t++) {
            int thread = t;
            lookups.add(pool.submit(() -> {
                // Each thread asks for 300 distinct literals; i/250 and i%250 keep both octets
                // below 250, so thread 3 at i=260 asks for 10.3.1.10.
                for (int i = 0; i < 300; i++) dns.lookup("10." + thread + "." + i / 250 + "." + i % 250);
                return null;
            }));
        }
        // get rethrows anything a lookup threw, wrapped in ExecutionException, so a failure on any
        // thread fails the test.
        for (Future<?> lookup : lookups) lookup.get();
        pool.shutdown();
    }
}
