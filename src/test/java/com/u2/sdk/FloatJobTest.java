/*
 * Covers the floating button that the SDK adds to the game's window after login. The tests check
 * sign-out from its menu, no button without a session, the last login recorded on recycle, and the
 * service start on restart followed by the exit reports. The steps read shared state from
 * U2SDKService, the u2_user_info store and the host's reports, so they must run in the order
 * written.
 */
package com.u2.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.speed.view.U2SpeedFloat;
import com.u2.sdk.ui.LoginActivity;
import com.u2.sdk.ui.SignOutDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class FloatJobTest extends SdkTest {

    /**
     * Looks only at direct children of the decor view and skips hidden ones. A null result
     * therefore means no visible floating button.
     */
    private U2SpeedFloat floatButton() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof U2SpeedFloat && decor.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (U2SpeedFloat) decor.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Reads the same store that SaveUserInfoManager writes to. An empty string means nothing was
     * recorded.
     */
    private static String logoutTime() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("u2_user_info", 0).getString("logout_time", "");
    }

    private void resume() {
        host.lifecycle("resume");
        // Advancing the main looper's clock by two seconds lets delayed posts run before the
        // checks that follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void floatSignOutClearsTheSessionAndReachesTheHost() {
        login("alice", "pw1");
        resume();
        // The menu's message shows the service telephone, so the click waits until that value has
        // been fetched.
        waitFor(() -> U2SDKService.telephone != null);
        floatButton().button.performClick();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(menu).getMessage().toString().contains("400-800-1234"));
        menu.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the SignOutDialog shows, the session is cleared. The backend records the logout,
        // userinfo is dropped, the button goes, and logout_time names the account.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof SignOutDialog);
        waitFor(() -> !U2SDKService.isLogin);
        assertTrue(backend.logouts.contains("alice"));
        assertNull(U2SDKService.userinfo);
        assertNull(floatButton());
        assertTrue(logoutTime().contains("alice"));

        // Reports are cleared so that only the confirmation can add logout. After that, the login
        // screen reopens and resume there still shows no button.
        host.reports.clear();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> host.reports.contains("logout"));
        open(LoginActivity.class);
        resume();
        assertNull(floatButton());
    }

    @Test
    public void resumeWithoutLoginShowsNoFloat() {
        host.doLogin();
        waitFor(() -> reported("initSuccess"));
        resume();
        assertNull(floatButton());
    }

    @Test
    public void recycleWithoutLoginRecordsTheLastSavedLogin() {
        login("bob", "pw2");
        // Clearing these by hand leaves a saved login but no live session. recycleDatas still
        // writes the saved username into logout_time as JSON.
        U2SDKService.isLogin = false;
        U2SDKService.userinfo = null;
        com.u2.sdk.core.U2SDKDelegate.get().recycleDatas();
        assertTrue(logoutTime().contains("\"username\":\"bob\""));
    }

    @Test
    public void restartStartsTheServiceAndExitReachesTheHost() {
        login("alice", "pw1");
        // Services started by login are cleared, so the next one read comes from restart.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        host.lifecycle("restart");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("login_success", service.getStringExtra("login_success"));
        host.lifecycle("stop");
        assertNull(com.u2.sdk.core.U2SDKDelegate.get().activity);

        // Exit and the anti-addiction query each report to the host, and neither adds a logout
        // report.
        host.doExit();
        host.queryAntiAddiction();
        assertTrue(host.reports.containsAll(java.util.Arrays.asList("exit", "antiAddiction 2")));
        assertFalse(reported("logout"));
    }
}
