/*
 * Base float view for the speed, debug and service buttons, where each subclass or caller supplies
 * only a label and an ARGB color. The button sits at the start edge, centered vertically.
 */
package com.u2.sdk.speed.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A full-size layer with a small float button. Only the button takes taps (the click listener is
 * the button's); touches elsewhere pass through to the game below.
 */
public class U2SpeedFloat extends FrameLayout {
    public final TextView button;

    public U2SpeedFloat(Context context, AttributeSet attrs) {
        this(context, attrs, "加速", 0xFF2E7D32);
    }

    public U2SpeedFloat(Context context, AttributeSet attrs, String label, int color) {
        super(context, attrs);
        button = new TextView(context);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        button.setPadding(24, 16, 24, 16);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /**
     * Overridden so the layer itself never gets a click listener. A FrameLayout without one does
     * not consume touches, which lets them reach the game below.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
