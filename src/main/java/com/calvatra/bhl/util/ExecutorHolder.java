/*
 * Lazily creates one ScheduledThreadPoolExecutor with three core threads and returns that same
 * instance to every caller. The synchronized getter stops concurrent first calls from building two
 * pools.
 */
package com.calvatra.bhl.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * 共享的线程池,首次使用时创建
 */
public class ExecutorHolder {

    private static ExecutorService executor;
    private ExecutorHolder() {
    }

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(3);
        }
        return executor;
    }
}
