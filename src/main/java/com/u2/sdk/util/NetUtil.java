/*
 * Runs the POST on the shared pool and goes back to the main thread through a Handler, whichever
 * way the request ends.
 */
package com.u2.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.net.U2HttpApi;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/**
 * The asynchronous form of U2HttpApi's POST; the callback gets the reply's data as text, on the
 * main thread.
 */
public class NetUtil {
    private static final NetUtil INSTANCE = new NetUtil();

    public static NetUtil getInstance() {
        return INSTANCE;
    }

    public void requestEncrypt(String url, Map<String, Object> params, U2HttpCallback<String> callback) {
        // The handler is bound to the main looper, so this method may be called from any thread.
        Handler main = new Handler(Looper.getMainLooper());
        ThreadPoolManager.getInstance().addTask(() -> {
            try {
                JSONObject reply = U2HttpApi.getInstance(U2SDKService.context).post(url, new JSONObject(params));
                // A missing code reads as 0, so any reply whose code is not 1 becomes a failure
                // that carries the reply's msg.
                if (reply.optInt("code") != 1) throw new IOException(reply.optString("msg"));
                // optString gives an empty string when data is absent and the JSON text when data
                // is an object.
                String data = reply.optString("data");
                main.post(() -> callback.onSuccess(data));
            } catch (Exception e) {
                main.post(() -> callback.onFail(e));
            }
        });
    }
}
