/*
 * Extends Event with a start time so a mark can carry the time elapsed until it is ended. finish
 * sets a new code and ends the mark, while stop ends it and keeps its code. Both refresh timestamp
 * and network and return the same object, so the call can be chained into a post.
 */
package com.weldeno.moduel.bury;

/**
 * Description:用于计时操作的打标行为，包含时间戳、耗时时间等信息
 */
public class TimedEvent extends Event {
    public long startTime; // 当前操作的开始时间

    public TimedEvent() {
        super();
        startTime = System.currentTimeMillis();
    }

    public TimedEvent(int code) {
        super();
        this.code = code;
        startTime = System.currentTimeMillis();
    }

    public TimedEvent finish(int code) {
        this.code = code;
        timestamp = System.currentTimeMillis();
        // For example, a timer started at 1000 ms and finished at 1350 ms gets duration 350; a
        // second call recomputes from the same start.
        duration = timestamp - startTime;
        network = currentNetwork();
        return this;
    }

    public TimedEvent stop() {
        timestamp = System.currentTimeMillis();
        duration = timestamp - startTime;
        network = currentNetwork();
        return this;
    }
}
