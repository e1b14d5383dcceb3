/*
 * Holds a process-wide session start time that stamps marks and names cache files. getStartTime
 * sets it lazily on first use, and resetStartTime begins a new session.
 */
package com.weldeno.moduel.bury;

//记录当前sdk调用的session
public class SessionTimer {
    private static long startTime; // 当前session的创始时间
    public static long getStartTime() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        return startTime;
    }
    public static String getStartTimeString() {
        return String.valueOf(getStartTime());
    }
    public static void resetStartTime() {
        // 建立timeline记录
        startTime = System.currentTimeMillis();
    }
}
