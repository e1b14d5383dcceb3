/*
 * A draggable floating ball added to a WindowManager, whose position lives in its own
 * LayoutParams. Touch handling moves it through moveTo, snaps it to the nearer screen edge on
 * release, and restarts a 3-second timer. When the timer fires, dock swaps in the half-ball image
 * for the current side and shows pending floating messages through FloatMsgManager. The left flag,
 * the docked flag and the shared dockRunnable tie these steps together, so every path that moves
 * or touches the ball cancels or reposts that one runnable.
 */
package com.weldeno.moduel.floatview;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weldeno.account.UserPrefs;
import com.weldeno.util.ViewUtils;

/**
 * 悬浮球：加在 WindowManager 上的 View。
 * 可拖动，松手后靠向较近的一边；闲置 3 秒后收起为贴边的半球，收起时弹出待显示的悬浮消息。
 */
public class FloatView extends FrameLayout {

    /**
     * Idle time in milliseconds after the last touch before the ball docks.
     */
    private static final long DOCK_DELAY = 3000;

    private final Activity activity;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final int screenWidth;
    private final int touchSlop;
    private View animLayout;
    private ImageView floatImg;

    private boolean left;
    private boolean docked;
    private boolean dragging;
    private float downX;
    private float downY;
    private int downParamX;
    private int downParamY;

    /**
     * One instance is posted and removed everywhere, so removeCallbacks can cancel a pending dock
     * reliably.
     */
    private final Runnable dockRunnable = new Runnable() {
        @Override
        public void run() {
            dock();
        }
    };

    public FloatView(Activity activity, WindowManager windowManager) {
        super(activity);
        this.activity = activity;
        this.windowManager = windowManager;
        LayoutInflater.from(activity).inflate(ViewUtils.getLayoutId(activity, "ch_float_anim"), this, true);
        animLayout = findViewById(ViewUtils.getIdResId(activity, "ch_float_anim_layout"));
        floatImg = (ImageView) findViewById(ViewUtils.getIdResId(activity, "ch_float_img"));

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // Measuring before the view is attached makes getMeasuredWidth valid, so edgeX can place a
        // right-side ball at screenWidth minus its width right away.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        // 不抢游戏的焦点，球外的触摸照常交给游戏
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 上次的位置：保存的第一个值记的是是否在右边（见 FloatWindowManager.removeView），球总是贴在那一边
        left = !UserPrefs.isFloatFilterOn(activity);
        // The ball starts flush with its saved side: x is 0 on the left, or screenWidth minus the
        // measured width on the right.
        params.x = edgeX();
        params.y = UserPrefs.getFloatY(activity);

        setDocked(false);
        // The ball appears expanded and docks itself after DOCK_DELAY unless a touch comes first.
        postDelayed(dockRunnable, DOCK_DELAY);
    }

    public void setNoDuplicateClickListener(DebouncedClickListener listener) {
        setOnClickListener(listener);
    }

    public WindowManager.LayoutParams getWMlayoutParams() {
        return params;
    }

    /**
     * 收起到所在一边，并弹出待显示的悬浮消息
     */
    public void dock() {
        // Cancels the timer so a direct call to dock does not run a second time when the posted
        // runnable fires.
        removeCallbacks(dockRunnable);
        setDocked(true);
        // setDocked runs first because it picks the left or right half-ball image from the current
        // side; moveTo then pins x to that edge.
        moveTo(edgeX(), params.y);
        FloatMsgManager.showPending(activity, this);
    }

    public boolean isLeft() {
        return left;
    }

    public boolean isOnRightSide() {
        return !left;
    }

    public boolean isDocked() {
        return docked;
    }

    public float getFloatX() {
        return params.x;
    }

    public float getFloatY() {
        return params.y;
    }

    /**
     * 停掉收起的计时
     */
    public void detach() {
        // Only the timer is stopped; the view stays in the window and keeps its listeners.
        removeCallbacks(dockRunnable);
    }

    public void destroy() {
        setOnClickListener(null);
        removeAllViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press cancels the pending dock; the release posts a fresh one.
                removeCallbacks(dockRunnable);
                dragging = false;
                downX = event.getRawX();
                downY = event.getRawY();
                // The press position and the params at press time are both kept, so each move is
                // an offset from the start and rounding does not build up.
                downParamX = params.x;
                downParamY = params.y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                // Movement stays a possible click until either axis passes the touch slop; after
                // that every move drags, even back inside the slop.
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    setDocked(false);
                    moveTo(downParamX + dx, downParamY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // 松手后靠向较近的一边
                    left = params.x + getWidth() / 2 < screenWidth / 2;
                    moveTo(edgeX(), params.y);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 点击时 isDocked 还是按下前的状态
                    performClick();
                }
                // Both drags and clicks end expanded, and the dock timer starts again from this
                // release.
                setDocked(false);
                postDelayed(dockRunnable, DOCK_DELAY);
                break;
        }
        // Every event is consumed, so the ball handles the whole gesture itself and its parent
        // never gets it.
        return true;
    }

    private int edgeX() {
        return left ? 0 : screenWidth - getMeasuredWidth();
    }

    private void setDocked(boolean docked) {
        this.docked = docked;
        animLayout.setVisibility(docked ? INVISIBLE : VISIBLE);
        // The expanded image is the same on both sides; only the docked image depends on left.
        String img = !docked ? "ch_dialog_float_dark" : left ? "ch_dialog_float_dark_left" : "ch_dialog_float_dark_right";
        floatImg.setImageResource(ViewUtils.getDrawableId(activity, img));
    }

    private void moveTo(int x, int y) {
        params.x = x;
        params.y = y;
        // Before the view is added to the window, only params change, and whoever adds the view
        // can read them through getWMlayoutParams.
        if (getParent() != null) {
            windowManager.updateViewLayout(this, params);
        }
    }
}
