/*
 * Exchanger that remembers its creating thread and throws RuntimeException when its public
 * exchange methods are called from any other thread. The package-private unchecked variants skip
 * that check, so the looper-side task in LooperExecutor can act as the second party. Both forms
 * otherwise behave as the standard Exchanger.
 */
package app.thread;

import java.util.concurrent.Exchanger;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

// Exchanger whose public exchange methods may only be called from the thread that created it.
public class ThreadBoundExchanger<V> extends Exchanger<V> {
    private final long threadId;
    private final String threadName;

    public ThreadBoundExchanger() {
        this.threadId = Thread.currentThread().getId();
        this.threadName = Thread.currentThread().getName();
    }

    /**
     * Called by the looper-side task, which is not the owning thread.
     */
    V exchangeUnchecked(V x) throws InterruptedException {
        return super.exchange(x);
    }

    public V exchange(V x) throws InterruptedException {
        long curThreadId = Thread.currentThread().getId();
        // Threads are compared by id; the name is kept only for the message.
        if (curThreadId != this.threadId) {
            throw new RuntimeException("you must call exchange in the thread id:" + curThreadId + " thread name:" + this.threadName);
        } else {
            return super.exchange(x);
        }
    }

    V exchangeUncheckedTimed(V x,
                             long timeout,
                             TimeUnit unit)
            throws InterruptedException, TimeoutException {
        // Throws TimeoutException if the owner does not arrive within the timeout.
        return super.exchange(x, timeout, unit);
    }

    public V exchange(V x, long timeout, TimeUnit unit)
            throws InterruptedException, TimeoutException {
        long curThreadId = Thread.currentThread().getId();
        if (curThreadId != this.threadId) {
            throw new RuntimeException("you must call exchange in the thread id:" + curThreadId + " thread name:" + this.threadName);
        } else {
            return super.exchange(x, timeout, unit);
        }
    }
}
