/*
 * Thread factory naming threads "Snow-Thread-1", "Snow-Thread-2" and so on.
 */
package com.elsazo.threadpool;

import java.util.concurrent.ThreadFactory;

public class SnowThreadFactory implements ThreadFactory {
    /**
     * Static, so numbering continues across all factory instances; LOCK keeps concurrent
     * increments distinct.
     */
    private static int counter;
    private static final Object LOCK = new Object();

    private int nextThreadNumber() {
        synchronized (LOCK) {
            return ++counter;
        }
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "Snow-Thread-" + nextThreadNumber());
    }
}
