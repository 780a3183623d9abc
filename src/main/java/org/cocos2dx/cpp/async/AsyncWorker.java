/*
 * Shares one cached thread pool and one main-looper handler through a lazily built singleton, so
 * background work and the main-thread posts that report it use the same two objects.
 */
package org.cocos2dx.cpp.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread pool that AdvancedAsyncTask works on, and the main-thread handler it reports through.
 */
public class AsyncWorker {
    private static AsyncWorker instance;
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads calling it for the first time cannot each build a pool.
     */
    public static synchronized AsyncWorker getInstance() {
        if (instance == null) {
            instance = new AsyncWorker();
        }
        return instance;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public Handler getHandler() {
        return handler;
    }
}
