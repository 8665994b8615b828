/*
 * A progress dialog showing a fixed loading message that a touch outside the dialog does not
 * dismiss.
 */
package com.u2.sdk.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class U2LoadingDialog extends ProgressDialog {

    public U2LoadingDialog(Context context) {
        super(context);
        setMessage("加载中...");
        setCanceledOnTouchOutside(false);
    }
}
