/*
 * Debug variant of the float menu. Its text is rebuilt from U2SDKService and U2Constants.HOST each
 * time the dialog starts, so values changed since the last show appear. A tap closes it, as in the
 * base menu.
 */
package com.u2.sdk.speed.view;

import android.app.Activity;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.net.U2Constants;

/**
 * Shows the SDK's state: ids, channel, login and host.
 */
public class U2SpeedDebugMenu extends U2SpeedFloatMenu {

    public U2SpeedDebugMenu(Activity activity, OnDismissListener listener) {
        super(activity, listener);
    }

    @Override
    protected String text() {
        return "appId: " + U2SDKService.appId + "\ngameId: " + U2SDKService.gameId
                + "\nagentId: " + U2SDKService.agentId + "\nisLogin: " + U2SDKService.isLogin
                + "\nuser: " + (U2SDKService.userinfo == null ? "" : U2SDKService.userinfo.username)
                + "\nhost: " + U2Constants.HOST + "\nemulator: " + U2SDKService.isEmulator;
    }
}
