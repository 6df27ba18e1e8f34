/*
 * Runnable wrapper that the thread pool queue orders by priority and that skips its task when
 * cancelled.
 */
package com.elsazo.threadpool;

public class PriorityTask implements Runnable, Comparable<PriorityTask> {
    private int priority;
    private Runnable task;
    private boolean cancelled = false;

    public PriorityTask(Runnable task) {
        this.task = task;
        priority = 0;
    }

    @Override
    public int compareTo(PriorityTask priorityTask) {
        // Lower priority values come first in the priority queue; priority is set to 0 here and
        // never changed, so all tasks compare equal.
        return Integer.compare(priority, priorityTask.priority);
    }

    @Override
    public void run() {
        if (cancelled)
            return;
        if (task != null) {
            task.run();
        }
    }
}
