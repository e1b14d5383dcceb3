/*
 * Holds one process-wide millisecond timestamp: mark stores the current time, reset zeroes it, and
 * getTimestamp reads it.
 */
package com.weldeno.moduel.account;

public class TimestampHolder {

    private static long timestamp = 0;

    public static void reset() {
        timestamp = 0;
    }

    public static void mark() {
        timestamp = System.currentTimeMillis();
    }

    public static long getTimestamp() {
        return timestamp;
    }

}
