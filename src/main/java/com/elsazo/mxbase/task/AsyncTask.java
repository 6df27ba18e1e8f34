/*
 * Runnable base whose run calls execute and routes any Exception to the overridable onError, which
 * logs it by default; Errors still propagate.
 */
package com.elsazo.mxbase.task;

import android.util.Log;

/**
 * 可交给线程池或 Handler 的任务：run 调用 execute，execute 抛出的异常交给 onError（默认记下日志），不让它打断所在线程
 */
public abstract class AsyncTask implements Runnable {

    public abstract void execute() throws Exception;

    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception e) {
            onError(e);
        }
    }

    public void onError(Throwable e) {
        Log.e("AsyncTask", "task failed", e);
    }
}
