/*
 * Dialog holding one padded TextView. Subclasses override text, and onStart sets it on every show
 * rather than once in the constructor, so the text stays current. A tap anywhere on the text
 * dismisses the dialog, which fires the listener passed in.
 */
package com.u2.sdk.speed.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

/**
 * The speed float's menu; a tap closes it, and the dismiss listener brings the float back.
 */
public class U2SpeedFloatMenu extends Dialog {
    public final TextView textView;

    public U2SpeedFloatMenu(Activity activity, OnDismissListener listener) {
        super(activity);
        setOnDismissListener(listener);
        textView = new TextView(activity);
        textView.setPadding(48, 48, 48, 48);
        textView.setOnClickListener(v -> dismiss());
        setContentView(textView);
    }

    /** The menu's text, read each time it shows. */
    protected String text() {
        return "加速已开启\n点击关闭";
    }

    @Override
    protected void onStart() {
        super.onStart();
        textView.setText(text());
    }
}
