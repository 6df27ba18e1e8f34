/*
 * Unbounded priority queue, starting at capacity 11, for executor tasks.
 */
package com.elsazo.threadpool;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

class SnowThreadQueue<R extends Runnable> extends PriorityBlockingQueue<R> {
    SnowThreadQueue() {
        super(11, new Comparator<R>() {
            @Override
            public int compare(R o1, R o2) {
                // Uses o1's compareTo when both elements are Comparable; otherwise the two count
                // as equal.
                int result = 0;
                if (o1 instanceof Comparable && o2 instanceof Comparable) {
                    Comparable<R> i = (Comparable) o1;
                    result = i.compareTo(o2);
                }
                return result;
            }
        });
    }
}
