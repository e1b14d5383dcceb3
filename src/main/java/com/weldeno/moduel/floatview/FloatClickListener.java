/*
 * Debounced tap handler for the floating ball. It posts the manager's onFloatTap on the ball view
 * after 100 ms when the ball is docked, or after 20 ms otherwise.
 */
package com.weldeno.moduel.floatview;

import android.view.View;

class FloatClickListener extends DebouncedClickListener {

    final FloatWindowManager manager;

    FloatClickListener(FloatWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDebouncedClick(View v) {
        manager.postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.onFloatTap();
            }
        }, manager.floatView.isDocked() ? 100 : 20);
    }
}
