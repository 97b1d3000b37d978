package com.ixtania.coalexpert.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理: one shared pool for long (network) work.
 */
public class ThreadManager {
    private static ThreadManager instance = new ThreadManager();
    private ThreadPoolExecutor longPool;

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return instance;
    }

    /**
     * The shared pool, created on first use: 5 threads, idle threads end after 60 s.
     */
    public synchronized ThreadPoolExecutor createLongPool() {
        if (longPool == null) {
            longPool = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            longPool.allowCoreThreadTimeOut(true);
        }
        return longPool;
    }
}
