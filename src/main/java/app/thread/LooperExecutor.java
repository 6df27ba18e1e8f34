/*
 * Executor that runs work on one Looper's thread through a Handler. It offers plain posting,
 * blocking runs via PostAndWait and value-returning calls via an Exchanger handoff. The blocking
 * and value-returning paths run the work inline when the caller is already on that looper, since
 * waiting on its own message queue would never finish. For calls from other threads, the caller
 * meets the looper-side task at a per-thread exchanger and gets the callable's result in return
 * for a placeholder.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Exchanger;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class LooperExecutor implements Executor {

    /**
     * Placeholder the caller offers in the exchange; the looper side offers the result, so each
     * side receives the other's value.
     */
    private static final Object lock = new Object();

    public static LooperExecutor createNamedThread(String name) {
        return createThread(name, 0);
    }

    public static LooperExecutor createThread(String name, int priority) {
        HandlerThread thread = new HandlerThread(name, priority);
        thread.start();
        // HandlerThread.getLooper waits until the new thread has prepared its looper.
        return new LooperExecutor(thread.getLooper());
    }

    private static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    @Override
    public void execute(Runnable command) {
        post(command);
    }

    /**
     * Each calling thread gets its own ThreadBoundExchanger, created on that thread so its checked
     * exchange passes there, while the looper-side task uses the unchecked methods.
     */
    private static final ThreadLocal<Exchanger<Object>> exchangerHolder = new ThreadLocal<Exchanger<Object>>() {
        @Override
        protected Exchanger<Object> initialValue() {
            return new ThreadBoundExchanger();
        }
    };
    /**
     * How long the looper-side task waits for the caller to arrive at the exchange before giving
     * up.
     */
    private long timeoutMillis = 5000;
    private final Looper looper;
    private final Handler handler;
    /**
     * Holds a result computed inline when postCallable runs on the looper thread itself.
     */
    private final ValueExchanger<Object> resultExchanger = new ValueExchanger<>();

    public LooperExecutor() {
        // The calling thread must have a Looper, otherwise NullPointerException is thrown.
        this(requireNonNull(Looper.myLooper()));
    }

    public LooperExecutor(Looper looper) {
        super();
        this.looper = requireNonNull(looper);
        this.handler = new Handler(looper);
    }


    public Looper getLooper() {
        return looper;
    }

    public void post(Runnable runnable) {
        this.postDelayed(runnable, 0L);
    }

    public void postDelayed(Runnable runnable, long delay) {
        if (delay <= 0L) {
            this.handler.post(runnable);
        } else {
            this.handler.postDelayed(runnable, delay);
        }

    }

    /**
     * 检测是否为同一Looper，是则直接在当前线程执行，否则投递到该Looper执行
     */
    public void runOnLooper(Runnable runnable) {
        if (Looper.myLooper() == getLooper()) {
            runnable.run();
        } else {
            this.post(runnable);
        }
    }

    public void runBlocking(Runnable runnable) {
        // -1 makes PostAndWait wait without limit, because it treats any timeout of zero or less
        // that way.
        this.runAndWait(runnable, -1L);
    }

    public void runAndWait(Runnable r, long timeout) {
        if (Looper.myLooper() == this.getLooper()) {
            r.run();
        } else {
            PostAndWait postAndWait = new PostAndWait(r);
            postAndWait.postAndWait(this.handler, timeout);
        }

    }


    public <T> T call(Callable<T> callable) {
        try {
            return callWithTimeout(callable, -1L);
        } catch (TimeoutException exception) {
            exception.printStackTrace();
        }
        throw new UnknownError("UnknownError exchange error ");
    }


    public <T> T callWithTimeout(Callable<T> callable, long time) throws TimeoutException {
        Exchanger<T> exchanger = postCallable(callable);
        try {
            if (time < 0) {
                // A negative time waits without limit; an interrupted wait falls through and
                // returns null.
                return exchanger.exchange((T) lock);
            }
            return exchanger.exchange((T) lock, time, TimeUnit.MILLISECONDS);
        } catch (TimeoutException exception) {
            // The looper thread may still offer the old result, so this thread gets a new exchanger.
            exchangerHolder.remove();
            throw exception;
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }
        return null;
    }


    //return a sync exchanger.
    public <T> Exchanger<T> postCallable(final Callable<T> callable) {
        try {
            if (Looper.myLooper() == getLooper()) {
                Object result = null;
                try {
                    // An exception from the callable is printed and the result becomes null; the
                    // next exchange returns the stored value and clears it.
                    result = callable.call();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                resultExchanger.setValue(result);
                return (Exchanger<T>) resultExchanger;
            } else {
                final ThreadBoundExchanger exchanger = (ThreadBoundExchanger) exchangerHolder.get();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Object result = null;
                        try {
                            result = callable.call();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        try {
                            if (timeoutMillis < 0) {
                                exchanger.exchangeUnchecked(result);
                            } else {
                                exchanger.exchangeUncheckedTimed(result, timeoutMillis, TimeUnit.MILLISECONDS);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
                // The caller must call exchange on the returned exchanger; otherwise the posted
                // task gives up after timeoutMillis.
                return exchanger;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        throw new UnknownError("UnknownError exchange error ");
    }
}
