/*
 * Rejection policy that logs the rejected task's class name as a warning and drops the task
 * without throwing to the caller.
 */
package com.elsazo.threadpool;

import android.util.Log;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class LoggingRejectionHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        if (r != null) {
            Log.w("thread-pool", "reject " + r.getClass().getName());
        }
    }
}
