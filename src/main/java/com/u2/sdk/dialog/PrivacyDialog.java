/*
 * Alert dialog with agree and decline buttons. Agree writes the isprivacy flag into the FastKV
 * store user_setting. Decline finishes the host activity. Both buttons also dismiss the dialog, as
 * AlertDialog buttons do.
 */
package com.u2.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import third.fastkv.FastKV;

/**
 * The privacy terms, on first run: agree is stored and not asked again; decline closes the game.
 */
public class PrivacyDialog extends AlertDialog {

    public PrivacyDialog(Activity activity) {
        super(activity);
        setTitle("用户协议与隐私政策");
        setMessage("请阅读并同意《用户协议》和《隐私政策》后开始游戏。");
        setButton(BUTTON_POSITIVE, "同意", (dialog, which) ->
                new FastKV.Builder(activity, "user_setting").build().putBoolean("isprivacy", false));
        setButton(BUTTON_NEGATIVE, "不同意", (dialog, which) -> activity.finish());
    }
}
