/*
 * Keeps the SDK session in static fields shared across the process: ids, channel, login state,
 * user, real-name settings, float switch and service contacts. Bound clients get a read-only view
 * of it through IU2Interface. LoginActivity sets userinfo and isLogin and then starts the service;
 * U2HttpApi fills the backend-driven fields.
 */
package com.u2.sdk.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.u2.sdk.IU2Interface;
import com.u2.sdk.domain.RoleData;
import com.u2.sdk.domain.U2UserInfo;
import com.u2.sdk.util.Logger;

import third.device.DeviceHelper;

/**
 * Holds the SDK session and serves it to other processes through IU2Interface.
 */
public class U2SDKService extends Service {
    public static Context context;
    public static boolean appIsLandscape;
    public static String gameId;
    public static String appId;
    public static String agentId;
    public static boolean isQuickLogin = true;
    public static boolean isLogin;
    public static U2UserInfo userinfo;
    public static int RealNameState;
    public static int RealNameType;
    public static int RealNameForce;
    public static boolean isVeGameEngine;
    public static RoleData roleData;
    public static boolean isOpenFloat;
    public static boolean isEmulator;
    /** service phone and QQ from the backend, shown in the float menu */
    public static String telephone;
    public static String qq;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The login_success extra marks the start from LoginActivity, which only logs the
        // username. START_NOT_STICKY stops the system from restarting the service after it is
        // killed.
        if (intent != null && intent.hasExtra("login_success")) {
            Logger.msg("U2SDKService started after login : " + (userinfo == null ? "" : userinfo.username));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IU2Interface.Stub() {
            @Override
            public String auth() {
                // Copies userinfo into a local so the null check and the use see the same object;
                // returns null while no one is logged in.
                U2UserInfo user = userinfo;
                return isLogin && user != null ? user.outInfoToJson().toString() : null;
            }

            @Override
            public String device() {
                return DeviceHelper.getDeviceId();
            }

            @Override
            public String channel() {
                return agentId;
            }
        };
    }
}
