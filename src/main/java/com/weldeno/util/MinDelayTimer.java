/*
 * Makes a task last at least a set number of milliseconds. markStart records the wall-clock time,
 * and waitMinDuration later blocks the calling thread for whatever time remains.
 */
package com.weldeno.util;

/**
 * 用于添加最小等待时间
 */
public class MinDelayTimer {


    private final long minDuration;
    private long startTime;


    public MinDelayTimer(long minDuration) {
        this.minDuration = minDuration;
    }


    public void markStart() {
        startTime = System.currentTimeMillis();
    }


    public void waitMinDuration() {
        long duration = System.currentTimeMillis() - startTime;

        // With a minimum of 500 and 200 elapsed, it sleeps 300.
        if (duration <= this.minDuration) {
            sleep(this.minDuration - duration);
        }
    }

    private void sleep(long milliseconds){
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
