package com.lorvitro.iotg.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pool for background work. Tasks may block (HTTP calls, device request retries that wait
 * for each other), so it grows on demand instead of queueing behind a fixed number of threads.
 */
public class ThreadPool {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    private ThreadPool() {
    }

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
