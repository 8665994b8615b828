/*
 * Copies the manifest meta-data value U2_CHANNEL into shared SDK state; a missing value becomes an
 * empty string.
 */
package com.u2.sdk.core;

import android.app.Activity;

/**
 * Reads the channel id (the manifest's U2_CHANNEL) into U2SDKService.agentId.
 */
public class U2ChannelTool {

    public static void read(Activity activity) {
        U2SDKService.agentId = U2HostTool.meta(activity, "U2_CHANNEL");
    }
}
