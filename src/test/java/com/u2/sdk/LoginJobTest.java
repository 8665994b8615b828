/*
 * Logs in through the login screen and checks what the host, U2SDKService and the backend then
 * hold. The tests cover the account name in the verify map, a fresh login after an account switch,
 * local and backend error messages, and a quick-login button that depends on a saved account and a
 * network.
 */
package com.u2.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginJobTest extends SdkTest {

    @Test
    public void eachAccountReachesTheHostWithItsOwnName() {
        LoginActivity screen = login("alice", "pw1");
        // The verify map handed to the host carries the account name and the real-name type, both
        // as strings.
        assertEquals("alice", host.verifyMap.get("username"));
        assertEquals("1", host.verifyMap.get("realNameType"));
        assertTrue(screen.isFinishing());
        assertEquals("alice", U2SDKService.userinfo.username);
        assertTrue(backend.logins.contains("alice"));
        // A successful login starts a service with a login_success extra.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("login_success", service.getStringExtra("login_success"));

        // Switching accounts reports logout and opens the login screen again for the next account.
        host.doAccountSwitch();
        assertTrue(host.reports.contains("logout"));
        LoginActivity again = open(LoginActivity.class);
        again.accountEdit.setText("bob");
        again.passwordEdit.setText("pw2");
        again.loginButton.performClick();
        waitFor(() -> host.verifyMap.get("username").equals("bob"));
    }

    @Test
    public void emptyOrWrongPasswordStaysOnTheScreen() {
        host.doLogin();
        LoginActivity screen = open(LoginActivity.class);
        screen.accountEdit.setText("alice");
        screen.loginButton.performClick();
        // An empty password is answered on the screen at once, with no wait.
        assertEquals("请输入账号和密码", screen.messageView.getText().toString());

        screen.passwordEdit.setText("wrong");
        screen.loginButton.performClick();
        // A wrong password waits for the backend's answer. The screen then stays open, with no
        // login and no loginVerify report.
        waitFor(() -> screen.messageView.getText().toString().equals("账号或密码错误"));
        assertFalse(screen.isFinishing());
        assertFalse(U2SDKService.isLogin);
        assertFalse(reported("loginVerify"));
    }

    @Test
    public void quickLoginOffersTheSavedAccount() {
        login("bob", "pw2");
        host.doAccountSwitch();
        LoginActivity screen = open(LoginActivity.class);
        assertEquals("快速登录 bob", screen.quickLoginButton.getText().toString());
        // verifyMap is set to null so the wait below sees the quick login's own verify.
        host.verifyMap = null;
        screen.quickLoginButton.performClick();
        waitFor(() -> host.verifyMap != null);
        assertEquals("bob", host.verifyMap.get("username"));
    }

    @Test
    public void noNetworkOpensTheScreenWithoutQuickLogin() {
        login("bob", "pw2");
        // With no active network, NetworkImpl reports offline and the screen is built without a
        // quick-login button.
        shadowOf(game.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        host.doAccountSwitch();
        assertNull(open(LoginActivity.class).quickLoginButton);
    }
}
