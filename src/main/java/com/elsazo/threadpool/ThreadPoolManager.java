/*
 * Singleton facade: execute runs work on a lazily created thread pool, and the post and remove
 * methods forward to HandlerDispatcher's main and background handlers. Each pooled task is wrapped
 * in a PriorityTask and queued in an unbounded SnowThreadQueue. Threads come from
 * SnowThreadFactory, and LoggingRejectionHandler drops rejected work. With 4 processors the pool
 * has 5 core threads and at most 8 threads, and idle non-core threads time out after 10 seconds.
 */
package com.elsazo.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private volatile static ThreadPoolManager instance;

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取 CPU 数量
     */
    private static final int CPU_COUNT = Runtime.getRuntime()
            .availableProcessors();
    /**
     * 核心线程数 = CPU核心数 + 1
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    /**
     * 线程池最大线程数 = CPU核心数 * 2
     */
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2;
    /**
     * 非核心线程闲置时超时10s
     */
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;

    private final ThreadFactory threadFactory = new SnowThreadFactory();

    public void execute(Runnable task) {
        if (task == null) {
            return;
        }
        // Null tasks are silently ignored; because of the wrapping, rejection logs always name
        // PriorityTask.
        getExecutor().execute(new PriorityTask(task));
    }

    /**
     * volatile for the double-checked creation in getExecutor, which locks on the same class
     * object as getInstance.
     */
    private volatile ExecutorService executor;

    /**
     * 线程池
     */
    private ExecutorService getExecutor() {
        // The executor is created lazily on the first execute call.
        if (executor == null) {
            synchronized (ThreadPoolManager.class) {
                if (executor == null) {
                    // The queue is unbounded, so ThreadPoolExecutor never sees a failed offer and
                    // never grows past CORE_POOL_SIZE; extra work waits in the queue instead.
                    executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 10L, KEEP_ALIVE_UNIT,
                            new SnowThreadQueue(), threadFactory, new LoggingRejectionHandler());
                }
            }
        }
        return executor;
    }

    /**
     * 主线程
     */
    public void postToMain(Runnable r) {
        HandlerDispatcher.getInstance().postToMain(r);
    }

    public void postToMainDelayed(Runnable r, long delay) {
        HandlerDispatcher.getInstance().postToMainDelayed(r, delay);
    }

    /**
     * 其它线程
     */
    public void postToOther(Runnable r) {
        HandlerDispatcher.getInstance().postToOther(r);
    }

    public void postToOtherDelayed(Runnable r, long delay) {
        HandlerDispatcher.getInstance().postToOtherDelayed(r, delay);
    }

    public void removeFromMain(Runnable r) {
        HandlerDispatcher.getInstance().removeFromMain(r);
    }

    public void removeFromOther(Runnable r) {
        HandlerDispatcher.getInstance().removeFromOther(r);

    }
}
