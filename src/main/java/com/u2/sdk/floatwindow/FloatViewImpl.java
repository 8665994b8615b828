/*
 * Manages one float button per activity. getInstance binds the singleton to an activity and
 * replaces it when a different activity asks. ShowFloat builds the view on first show and adds it
 * over the decor view; later calls only make it visible again. hidFloat hides the view without
 * removing it. The button's dialog shows the U2SDKService contacts and offers sign-out through
 * U2SDKCore.
 */
package com.u2.sdk.floatwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.u2.sdk.core.U2SDKCore;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.speed.view.U2SpeedFloat;

/**
 * The SDK's float button on the game's decor view; a tap opens the service contact and sign-out.
 */
public class FloatViewImpl {
    private static FloatViewImpl instance;

    private final Activity activity;
    private U2SpeedFloat floatView;

    private FloatViewImpl(Activity activity) {
        this.activity = activity;
    }

    public static FloatViewImpl getInstance(Activity activity) {
        // The old float is hidden before the instance is replaced, because hidFloat acts only on
        // the current instance and could not reach the old one afterwards.
        if (instance == null || instance.activity != activity) {
            hidFloat();
            instance = new FloatViewImpl(activity);
        }
        return instance;
    }

    public static void ShowFloat() {
        // Does nothing until getInstance has been called.
        if (instance == null) return;
        if (instance.floatView == null) {
            Activity activity = instance.activity;
            U2SpeedFloat view = new U2SpeedFloat(activity, null, "客服", 0xFF1565C0);
            view.setOnClickListener(v -> new AlertDialog.Builder(activity)
                    .setTitle("客服")
                    .setMessage("电话: " + U2SDKService.telephone + "\nQQ: " + U2SDKService.qq)
                    .setPositiveButton("退出登录", (dialog, which) -> U2SDKCore.getInstance(activity).showdialog())
                    .show());
            ((FrameLayout) activity.getWindow().getDecorView()).addView(view,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            instance.floatView = view;
        }
        instance.floatView.setVisibility(View.VISIBLE);
    }

    public static void hidFloat() {
        if (instance != null && instance.floatView != null) {
            instance.floatView.setVisibility(View.GONE);
        }
    }

}
