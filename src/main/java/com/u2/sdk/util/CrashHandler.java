/*
 * A process-wide singleton that init installs as the default uncaught-exception handler. Each
 * crash is written to a file of its own and then passed down the chain of handlers.
 */
package com.u2.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception to a file in the app's files dir, then hands it on to the handler
 * that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler previous;
    private Context context;
    private String tag;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String tag) {
        this.context = context.getApplicationContext();
        this.tag = tag;
        // The check stops a second init from storing this handler as its own predecessor, which
        // would make a crash loop forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // The name joins the tag and the time in milliseconds, so tag A gives crashA-<millis>.log.
        File file = new File(context.getFilesDir(), "crash" + tag + "-" + System.currentTimeMillis() + ".log");
        try (PrintWriter writer = new PrintWriter(file, "UTF-8")) {
            e.printStackTrace(writer);
        } catch (IOException ignored) {
        }
        // Write failures are swallowed above, so the earlier handler is still reached and the
        // usual crash handling goes on.
        if (previous != null) previous.uncaughtException(thread, e);
    }
}
