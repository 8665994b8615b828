/*
 * Float with the debug label and purple color; clicks go to the inherited button.
 */
package com.u2.sdk.speed.view;

import android.content.Context;
import android.util.AttributeSet;

public class U2SpeedDebugFloat extends U2SpeedFloat {

    public U2SpeedDebugFloat(Context context, AttributeSet attrs) {
        super(context, attrs, "调试", 0xFF6A1B9A);
    }
}
