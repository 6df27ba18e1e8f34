/*
 * Posts a task to a Handler and blocks the calling thread until the task has run, using this
 * object's monitor and the done flag that run sets.
 */
package app.thread;

import android.os.Handler;
import android.os.SystemClock;

public final class PostAndWait implements Runnable {
    private final Runnable task;
    private boolean done;

    public PostAndWait(Runnable task) {
        this.task = task;
    }

    public boolean postAndWait(Handler handler, long timeout) {
        if (!handler.post(this)) {
            // A post refused by the Handler returns false without waiting.
            return false;
        } else {
            synchronized (this) {
                if (timeout > 0L) {
                    long expirationTime = SystemClock.uptimeMillis() + timeout;

                    while (!this.done) {
                        // For example, timeout 100 from uptime 1000 gives expiration 1100; a
                        // wakeup at 1040 without done waits 60 more, and reaching 1100 returns
                        // false.
                        long delay = expirationTime - SystemClock.uptimeMillis();
                        if (delay <= 0L) {
                            return false;
                        }

                        try {
                            this.wait(delay);
                        } catch (InterruptedException ignored) {
                        }
                    }
                } else {
                    while (!this.done) {
                        try {
                            // Interrupts are swallowed and the wait resumes until done is set.
                            this.wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                }

                return true;
            }
        }
    }

    public void run() {
        try {
            this.task.run();
        } finally {
            synchronized (this) {
                this.done = true;
                this.notifyAll();
            }
        }

    }
}
