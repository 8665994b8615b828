/*
 * Picks the backend host at startup and reads manifest meta-data for the rest of the SDK. init
 * sets the first listed host at once. A background task then probes each host in order and
 * switches U2Constants to the first one that returns any HTTP response. If none answers, the first
 * host stays.
 */
package com.u2.sdk.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.u2.sdk.net.U2Constants;
import com.u2.sdk.net.U2HttpHelper;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.ThreadPoolManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Chooses the backend host: the manifest's U2_HOSTS, checked in order, the first that answers.
 */
public class U2HostTool {

    public static void init(Application app) {
        // A missing U2_HOSTS gives an empty string, which split turns into one empty entry, so
        // hosts[0] always exists.
        String[] hosts = meta(app, "U2_HOSTS").split(",");
        // The first host serves until the check has found one that answers.
        U2Constants.setHost(hosts[0].trim());
        ThreadPoolManager.getInstance().addTask(() -> {
            OkHttpClient client = U2HttpHelper.getInstance(app).getHostCheckClient();
            for (String host : hosts) {
                // Any response, even an error status, counts as answering; only an exception such
                // as a timeout moves on to the next host.
                try (Response ignored = client.newCall(new Request.Builder().url(host.trim()).build()).execute()) {
                    U2Constants.setHost(host.trim());
                    Logger.msg("host : " + host.trim());
                    return;
                } catch (Exception e) {
                    Logger.msg("host not answering : " + host + " " + e);
                }
            }
        });
    }

    /**
     * Returns an empty string when the app has no meta-data, the key is absent, or the package
     * lookup fails.
     */
    static String meta(Context context, String key) {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data == null ? "" : data.getString(key, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
