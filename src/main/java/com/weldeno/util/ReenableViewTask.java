/*
 * Runs later on the view's thread: it enables the view again and sets its id-keyed tag to false,
 * ending a click lockout.
 */
package com.weldeno.util;

import android.view.View;

/**防重复点击*/
class ReenableViewTask implements Runnable{

    private final View view;

    ReenableViewTask(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setEnabled(true);
        view.setTag(view.getId(),Boolean.FALSE);
    }
}
