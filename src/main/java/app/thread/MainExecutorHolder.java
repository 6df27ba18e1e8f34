/*
 * Lazily creates one LooperExecutor for the main looper, shared by all callers; double-checked
 * locking on the volatile field means only the first caller constructs it.
 */
package app.thread;

import android.os.Looper;

public final class MainExecutorHolder {
    private static volatile LooperExecutor instance;

    public static LooperExecutor getMainExecutor() {
        LooperExecutor result = instance;
        if (result == null) {
            synchronized (MainExecutorHolder.class) {
                result = instance;
                if (result == null) {
                    instance = result = new LooperExecutor(Looper.getMainLooper());
                }
            }
        }

        return result;
    }
}
