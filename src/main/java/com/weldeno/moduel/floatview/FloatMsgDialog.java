/*
 * Shows a fetched message as a small unfocusable popup beside the float view, on the side where
 * the float view sits. The layout, gravity and animation all follow isOnRightSide, and the window
 * is moved vertically to line up with the float view. The popup dismisses itself after 4000 ms,
 * and tapping it opens the menu through MsgClickListener. setMsg must be called before show,
 * because initViews reads the message text.
 */
package com.weldeno.moduel.floatview;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.weldeno.base.ThemedDialog;
import com.weldeno.util.ViewUtils;

public class FloatMsgDialog extends ThemedDialog {
    private View msgLayout;
    private TextView msgText;
    private FloatView floatView;
    FloatMsg msg;

    public FloatMsgDialog(Activity activity, FloatView floatView) {
        super(activity, true);
        // A back press closes the popup; touching outside it does not.
        this.setCancelOnBackPress(true);
        this.setCancelOnTouchOutside(false);
        this.floatView = floatView;
    }

    public void setMsg(FloatMsg msg) {
        this.msg = msg;
    }

    @Override
    public String getLayoutName() {
        return floatView.isOnRightSide() ? "ch_float_msg_right" : "ch_float_msg_left";
    }

    @Override
    protected void setupRootLayout() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adjustPosition();
        if (floatView.isOnRightSide()) {
            getWindow().setGravity(Gravity.RIGHT);
            getWindow().setWindowAnimations(ViewUtils.getStyleId(activity, "ch_style_float_popup_right_anim"));
        } else {
            getWindow().setGravity(Gravity.LEFT);
            getWindow().setWindowAnimations(ViewUtils.getStyleId(activity, "ch_style_float_popup_left_anim"));
        }

        // The window is not focusable, so key input stays with the window behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        scheduleAutoDismiss();
    }

    public void scheduleAutoDismiss() {
        floatView.postDelayed(new AutoDismissRunnable(this), 4000);
    }

    @Override
    public void initViews() {
        msgLayout = findView("ch_float_msg_layout");
        msgText = findView("ch_float_msg_tv");
        msgText.setText(msg.desc);
        msgLayout.setOnClickListener(new MsgClickListener(this));
    }

    private void adjustPosition() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        float floatY = floatView.getFloatY();
        // This is an offset from the screen's vertical center: a screen height of 1920, a floatY
        // of 300 and a float view 120 tall give 300 - 960 + 60 = -600.
        params.y = (int) floatY - screenHeight / 2 + floatView.getHeight() / 2;

        onWindowAttributesChanged(params);
    }
}
