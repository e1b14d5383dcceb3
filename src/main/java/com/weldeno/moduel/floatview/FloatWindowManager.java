/*
 * Keeps a single manager that adds a FloatView to the window manager and later removes it.
 * showFloat creates the manager and the view on first use. hideFloat saves the ball's side and
 * position to UserPrefs, then detaches, destroys and removes the view and drops the manager. Taps
 * travel through FloatClickListener to onFloatTap, which opens a FloatMenuDialog unless a web
 * dialog or the menu is already open. floatView is package-visible so the listener can check the
 * docked state.
 */
package com.weldeno.moduel.floatview;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.weldeno.account.UserPrefs;
import com.weldeno.moduel.bury.EventTracker;

/**
 * 悬浮窗生命周期管理器。
 * 负责创建、销毁 FloatView，处理点击分发。
 */
public class FloatWindowManager {

    /**
     * Set to null again by removeView, so a showFloat after a hide builds a fresh manager around
     * the activity passed at that time.
     */
    private static FloatWindowManager instance;

    private Activity activity;
    private WindowManager windowManager;
    private int screenWidth;
    private int screenHeight;

    FloatView floatView;

    public static void showFloat(Activity activity) {
        if (instance == null) {
            instance = new FloatWindowManager(activity);
        }
        // Keeps repeated showFloat calls from adding a second window.
        if (!instance.hasFloatView()) {
            instance.initAndAdd();
        }
    }

    public static void refreshFloat() {
        if (instance != null && instance.floatView != null) {
            // Docks the ball, which then shows the pending message beside it.
            instance.floatView.dock();
        }
    }

    public static void hideFloat() {
        if (instance != null) {
            instance.removeView(true);
        }
    }

    private FloatWindowManager(Activity activity) {
        this.activity = activity;
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    }

    private boolean hasFloatView() {
        return floatView != null;
    }

    private void initAndAdd() {
        measureScreen();
        createFloatView();
    }

    private void measureScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    private void createFloatView() {
        floatView = new FloatView(activity, windowManager);
        floatView.setNoDuplicateClickListener(new FloatClickListener(this));
        try {
            windowManager.addView(floatView, floatView.getWMlayoutParams());
        } catch (Exception e) {
            e.printStackTrace();
            // Not added: released, so the next showFloat tries again.
            removeView(false);
        }
    }

    private void removeView(boolean saveState) {
        if (saveState) {
            // The first argument is the negation of isLeft, so true means the ball sits on the
            // right.
            UserPrefs.saveFloatPosition(activity,
                    !floatView.isLeft(), (int) floatView.getFloatX(), (int) floatView.getFloatY());
        }
        floatView.detach();
        floatView.destroy();
        try {
            windowManager.removeView(floatView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        floatView = null;
        instance = null;
    }

    /**
     * Needs floatView to be non-null; the only caller is the listener attached to that view.
     */
    final void postDelayed(Runnable runnable, long delay) {
        floatView.postDelayed(runnable, delay);
    }

    private void showMenuDialog() {
        // Allows one menu at a time and none while a web dialog exists; the tracking event fires
        // only when a menu actually opens.
        if (!WebFloatDialog.hasInstance() && !FloatMenuDialog.isMenuShowing()) {
            EventTracker.floatAct();
            new FloatMenuDialog(activity).show();
        }
    }

    final void onFloatTap() {
        showMenuDialog();
    }
}
