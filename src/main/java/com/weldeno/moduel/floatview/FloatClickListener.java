package com.weldeno.moduel.floatview;

import android.view.View;

class FloatClickListener extends DebouncedClickListener {

    final FloatWindowManager outer;

    FloatClickListener(FloatWindowManager outer) {
        this.outer = outer;
    }

    @Override
    public void onDebouncedClick(View v) {
        // Taps on a docked view wait 100ms rather than 20ms before opening the menu.
        outer.postDelayed(new Runnable() {
            @Override
            public void run() {
                outer.onFloatTap();
            }
        }, outer.floatView.isDocked() ? 100 : 20);
    }
}
