/*
 * Click listener that passes a click to onDebouncedClick only if more than 1000 ms have passed
 * since the last accepted click.
 */
package com.weldeno.moduel.floatview;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long ts = Calendar.getInstance().getTimeInMillis();
        // The test is strictly greater: after a click accepted at 5000 ms, a click at 6000 is
        // dropped and one at 6001 passes.
        if (ts - lastClickTime > 1000) {
            lastClickTime = ts;
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
