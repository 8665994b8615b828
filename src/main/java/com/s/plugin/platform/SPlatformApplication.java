/*
 * Forwards application creation to the U2 SDK delegate after the framework's own setup runs.
 */
package com.s.plugin.platform;

import android.app.Application;

import com.u2.sdk.core.U2SDKDelegate;

public class SPlatformApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        U2SDKDelegate.get().onApplicationCreate(this);
    }
}
