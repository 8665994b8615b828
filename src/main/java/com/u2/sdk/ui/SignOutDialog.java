/*
 * Only the positive button reports logout to the game through U2BridgeDelegate; closing the dialog
 * any other way sends nothing.
 */
package com.u2.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.u2.sdk.core.U2BridgeDelegate;

/**
 * Says that the account has signed out; its button tells the game.
 */
public class SignOutDialog extends AlertDialog {

    public SignOutDialog(Activity activity) {
        super(activity);
        setMessage("账号已退出登录");
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> U2BridgeDelegate.bridge.logout("账号已退出登录"));
    }
}
