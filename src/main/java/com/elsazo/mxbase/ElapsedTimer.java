/*
 * Measures milliseconds of wall-clock time since construction or the last reset.
 */
package com.elsazo.mxbase;

public class ElapsedTimer {

    private long startTime;

    public ElapsedTimer() {
        startTime = System.currentTimeMillis();
    }

    public long getElapsed() {
        // Based on currentTimeMillis, so a change to the system clock can make this jump or go
        // negative.
        return System.currentTimeMillis() - startTime;
    }

    public void reset() {
        startTime = System.currentTimeMillis();
    }

}
