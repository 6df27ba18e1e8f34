package app.thread;

import java.util.concurrent.Exchanger;
import java.util.concurrent.TimeUnit;

// Exchanger that returns a preset value at once and clears it; used when the call already ran on the looper thread.
public class ValueExchanger<V> extends Exchanger<V> {
    private V value;

    void setValue(V v) {
        this.value = v;
    }

    @Override
    public V exchange(V x, long timeout, TimeUnit unit) {
        // The timeout is ignored; the staged value is returned at once.
        return this.exchange(value);
    }

    @Override
    public V exchange(V x) {
        try {
            return this.value;
        } finally {
            // The value is cleared after one read, so a second exchange returns null.
            this.value = null;
        }
    }
}
