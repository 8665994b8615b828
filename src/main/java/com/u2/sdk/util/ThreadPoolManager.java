/*
 * Wraps a cached thread pool, which reuses idle threads and starts new ones when none is free,
 * with no upper bound.
 */
package com.u2.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's one thread pool, for network calls and other background work.
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ExecutorService service = Executors.newCachedThreadPool();

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void addTask(Runnable task) {
        service.execute(task);
    }

    /**
     * Returns the same executor that addTask uses, so shutting it down here also stops addTask.
     */
    public ExecutorService getService() {
        return service;
    }
}
