/*
 * Builds the login screen in code and runs each attempt through U2Task: doInBackground calls
 * U2HttpApi.login and onPostExecute handles the outcome. On success the user becomes the
 * U2SDKService session and is appended to UserLoginInfoDao. U2SDKService is then started, the game
 * is told through U2BridgeDelegate, and the screen closes. Quick login sends the last saved
 * username and password through the same path.
 */
package com.u2.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2.sdk.core.U2BridgeDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.db.UserLoginInfoDao;
import com.u2.sdk.domain.U2UserInfo;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

/**
 * The SDK's login screen: account and password, and a quick login for the last saved account.
 */
public class LoginActivity extends Activity {
    public EditText accountEdit;
    public EditText passwordEdit;
    public TextView messageView;
    public Button loginButton;
    /** null unless quick login is on and a login was saved */
    public Button quickLoginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        accountEdit = new EditText(this);
        accountEdit.setHint("账号");
        passwordEdit = new EditText(this);
        passwordEdit.setHint("密码");
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        messageView = new TextView(this);
        messageView.setTextColor(Color.RED);
        loginButton = new Button(this);
        loginButton.setText("登录");
        // Only the account is trimmed; the password is sent exactly as typed.
        loginButton.setOnClickListener(v -> login(accountEdit.getText().toString().trim(), passwordEdit.getText().toString()));
        root.addView(accountEdit);
        root.addView(passwordEdit);
        root.addView(messageView);
        root.addView(loginButton);
        // The last login is read once here, and the quick-login button keeps that snapshot even if
        // later logins are saved.
        U2UserInfo last = UserLoginInfoDao.getInstance(this).getUserInfoLast();
        if (getIntent().getBooleanExtra("isShowQuikLogin", false) && last != null) {
            quickLoginButton = new Button(this);
            quickLoginButton.setText("快速登录 " + last.username);
            quickLoginButton.setOnClickListener(v -> login(last.username, last.password));
            root.addView(quickLoginButton);
        }
        setContentView(root);
    }

    private void login(String account, String password) {
        // Empty input stops here without a request. Quick login passes through the same check, so
        // a saved empty password is also refused.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            messageView.setText("请输入账号和密码");
            return;
        }
        // The button is disabled until onPostExecute re-enables it, after success and failure
        // alike, to avoid duplicate submits.
        loginButton.setEnabled(false);
        new U2Task<>(new U2TaskCore<Object>() {
            @Override
            public Object doInBackground() {
                try {
                    // Returns either the user or the exception's message, so onPostExecute tells
                    // them apart by type. A refused login yields the backend's msg text.
                    return U2HttpApi.getInstance(LoginActivity.this).login(account, password);
                } catch (Exception e) {
                    return e.getMessage();
                }
            }

            @Override
            public void onPostExecute(Object result) {
                loginButton.setEnabled(true);
                if (result instanceof U2UserInfo) {
                    onLoginSuccess((U2UserInfo) result);
                } else {
                    // String.valueOf shows a null message as the text null instead of throwing.
                    messageView.setText(String.valueOf(result));
                }
            }
        }).execute();
    }

    private void onLoginSuccess(U2UserInfo info) {
        // The session is set before the service starts, so onStartCommand's log shows the new
        // username.
        U2SDKService.userinfo = info;
        U2SDKService.isLogin = true;
        UserLoginInfoDao.getInstance(this).save(info);
        Intent service = new Intent(this, U2SDKService.class);
        service.putExtra("login_success", "login_success");
        startService(service);
        // Seconds since the epoch; for example, 1,234,567 ms gives 1234.
        String loginTime = String.valueOf(System.currentTimeMillis() / 1000);
        U2BridgeDelegate.bridge.login(true, info.username, loginTime, U2SDKService.RealNameType + "", "");
        finish();
    }
}
