/*
 * Holds one process-wide instance that builds the SDK's OkHttp clients. Each client resolves hosts
 * through U2HttpDns and dispatches calls on the shared ThreadPoolManager executor, so all of them
 * share the static DNS cache in U2HttpDns.
 */
package com.u2.sdk.net;

import android.content.Context;

import com.u2.sdk.util.ThreadPoolManager;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class U2HttpHelper {

    private U2HttpHelper() {
    }

    private static final U2HttpHelper HELPER = new U2HttpHelper();

    private OkHttpClient client;
    private OkHttpClient downloadClient;
    private Context context;

    /**
     * The first call with a non-null context stores its application context, and later calls
     * ignore their argument. A call with null before any context has been stored throws.
     */
    public static U2HttpHelper getInstance(Context context) {
        if (HELPER.context == null) {
            if (context == null) throw new RuntimeException("context is not be null");
            HELPER.context = context.getApplicationContext();
        }
        return HELPER;
    }

    /**
     * Builds a new client on every call, with 5-second connect, read and write timeouts and
     * OkHttp's default connection pool.
     */
    public OkHttpClient getHostCheckClient() {
        return new OkHttpClient.Builder()
                .dns(new U2HttpDns(context.getApplicationContext()))
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .dispatcher(new Dispatcher(ThreadPoolManager.getInstance().getService()))
                .build();
    }

    /**
     * Built once on first use and then reused. It keeps up to 3 idle connections for 120 seconds
     * and uses a 20-second connect timeout and 10-second read and write timeouts.
     */
    public OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectionPool(new ConnectionPool(3, 120, TimeUnit.SECONDS))
                    .dns(new U2HttpDns(context.getApplicationContext()))
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .dispatcher(new Dispatcher(ThreadPoolManager.getInstance().getService()))
                    .build();
        }
        return client;
    }

    /**
     * Uses the same pool size, DNS and dispatcher as getClient but keeps OkHttp's default
     * timeouts.
     */
    public OkHttpClient getDownloadClient() {
        if (downloadClient == null) {
            downloadClient = new OkHttpClient.Builder()
                    .connectionPool(new ConnectionPool(3, 120, TimeUnit.SECONDS))
                    .dns(new U2HttpDns(context.getApplicationContext()))
                    .dispatcher(new Dispatcher(ThreadPoolManager.getInstance().getService()))
                    .build();
        }
        return downloadClient;
    }
}
