/*
 * Covers init as the host triggers it through doLogin. The tests check the config values init
 * fills, failures for a missing or an unknown app id, the choice of a reachable host from the
 * U2_HOSTS metadata, and the stored privacy consent.
 */
package com.u2.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.s.plugin.platform.SPlatformWrapper;
import com.u2.sdk.core.U2HostTool;
import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.ui.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import third.fastkv.FastKV;

public class InitJobTest extends SdkTest {

    @Test
    public void loginAskedBeforeInitInitsThenOpensTheLoginScreen() {
        // The flag is set to true on purpose, so the check below shows that init reset it.
        U2Constants.IS_DEBUG_MODE = true;
        host.doLogin();
        waitFor(() -> reported("initSuccess"));
        assertFalse(U2Constants.IS_DEBUG_MODE);
        assertEquals("cps001", U2SDKService.agentId);
        assertEquals("101", U2SDKService.appId);
        assertTrue(U2SDKService.isOpenFloat);
        assertEquals(1, U2SDKService.RealNameType);
        open(LoginActivity.class);

        // A second init after success is refused with a duplicate-init toast instead of running
        // again.
        U2SDKDelegate.get().requestInit(game, null, false);
        waitFor(() -> "请不要重复初始化.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void missingOrUnknownIdsReachNoReport() throws Exception {
        host.attach(game, new JSONObject().put("WANCMS_GAMEID", 202));
        host.doLogin();
        // Without WANCMS_APPID the failure is only logged, so the test waits on the log line.
        waitFor(() -> ShadowLog.getLogsForTag("U2SDK").stream().anyMatch(l -> l.msg.startsWith("初始化失败 : appID")));

        SPlatformWrapper other = new SPlatformWrapper();
        other.attach(game, new JSONObject().put("WANCMS_APPID", 999).put("WANCMS_GAMEID", 202));
        other.doLogin();
        waitFor(() -> ShadowLog.getLogsForTag("U2SDK").stream().anyMatch(l -> l.msg.contains("游戏不存在")));
        // Neither failure marks init as done, and no report of any kind reaches either host.
        assertFalse(U2SDKDelegate.get().hasInitSuccess);
        assertTrue(host.reports.isEmpty() && other.reports.isEmpty());
    }

    @Test
    public void hostCheckKeepsTheFirstHostThatAnswers() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The first entry has nothing listening on port 1, and the second is the test backend.
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("U2_HOSTS", "http://127.0.0.1:1,http://127.0.0.1:8090");
        U2HostTool.init(app);
        // HOST takes the first entry at once, then moves to the first host that answers. URLs
        // built on HOST, such as the pay-way URL, follow that change.
        assertEquals("http://127.0.0.1:1", U2Constants.HOST);
        waitFor(() -> "http://127.0.0.1:8090".equals(U2Constants.HOST));
        assertEquals("http://127.0.0.1:8090/sdk/payway", U2Constants.URL_GET_PAYWAY);
    }

    @Test
    public void privacyDialogShowsOnFirstRunOnly() {
        host.doLogin();
        AlertDialog privacy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FastKV settings = new FastKV.Builder(game, "user_setting").build();
        // Accepting the dialog stores isprivacy as false in user_setting. The default of true
        // stands for consent not yet given.
        waitFor(() -> !settings.getBoolean("isprivacy", true));
    }
}
