/*
 * Runs doInBackground on the shared pool and posts its result to onPostExecute on the main thread.
 * If doInBackground throws, onPostExecute is never called.
 */
package com.u2.sdk.util;

import android.os.Handler;
import android.os.Looper;

public class U2Task<T> {
    private final U2TaskCore<T> core;

    public U2Task(U2TaskCore<T> core) {
        this.core = core;
    }

    public void execute() {
        ThreadPoolManager.getInstance().addTask(() -> {
            T result = core.doInBackground();
            new Handler(Looper.getMainLooper()).post(() -> core.onPostExecute(result));
        });
    }
}
