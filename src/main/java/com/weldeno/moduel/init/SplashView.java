/*
 * Shows a non-cancelable, full-screen, dimmed dialog with three dots and cycles which dot is
 * highlighted until dismissed. showSplash creates the dialog, inflates the layout by resource name
 * and binds the dots. bindViews posts a runnable on the first dot that moves the highlight every
 * 500 ms. dismissSplash cancels that runnable, clears dot1 under the instance lock and closes the
 * dialog. All resource ids are looked up by name through ViewUtils.
 */
package com.weldeno.moduel.init;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.weldeno.util.ViewUtils;

public class SplashView {
    /**
     * dot1 is both the view the runnable is posted on and the flag that keeps the animation
     * running; null means dismissed.
     */
    ImageView dot1;//闪烁的点
    private ImageView dot2;
    private ImageView dot3;
    private Runnable dotTask;
    private AlertDialog dialog;

    private Activity activity;

    public SplashView(Activity activity) {
        this.activity = activity;
    }

    public void dismissSplash() {
        // removeCallbacks cancels a pending tick. Nulling dot1 inside the lock covers a tick that
        // is already running, because the runnable re-checks dot1 under the same lock before
        // touching views or reposting.
        if (dot1 != null) {
            dot1.removeCallbacks(dotTask);
            synchronized (this) {
                dot1 = null;
            }
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Counts ticks, and tickIndex % 3 picks the lit dot, so ticks 0, 1, 2, 3 light dots 1, 2, 3,
     * 1.
     */
    int tickIndex = 0;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showSplash() {
        // AlertDialog installs its own content when shown, so it is shown first and the custom
        // layout is set on its window afterwards to keep it from being replaced.
        dialog = new AlertDialog.Builder(activity, resolveResource("style", "ch_base_style")).create();
        dialog.setCancelable(false);
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(resolveResource("layout", "ch_dialog_splash_view"), null);
        configureWindow(dialog, contentView);
        bindViews(contentView);
    }

    /**
     * Maps a type name to the matching ViewUtils lookup; an unknown type returns 0.
     */
    private int resolveResource(String type, String name) {
        if (type.equals("style")) {
            return ViewUtils.getStyleId(activity, name);
        } else if (type.equals("id")) {
            return  ViewUtils.getIdResId(activity, name);
        } else if (type.equals("layout")) {
            return ViewUtils.getLayoutId(activity, name);
        } else if (type.equals("drawable")) {
            return ViewUtils.getDrawableId(activity, name);
        }
        return 0;
    }

    private void configureWindow(AlertDialog dialog, View contentView) {
        Window window = dialog.getWindow();
        // FLAG_FULLSCREEN is cleared here and set again on the next line, so of the two flags only
        // FLAG_ALT_FOCUSABLE_IM ends up removed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);//设置全屏并使背景变暗
        // 设置背景层透明度
        WindowManager.LayoutParams lp = window.getAttributes();
        // A dimAmount of 0.3 darkens the activity behind the dialog by 30 percent.
        lp.dimAmount = 0.3f;
        window.setAttributes(lp);
        window.setContentView(contentView);
        // MATCH_PARENT on both axes makes the splash cover the whole screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private void bindViews(View contentView) {
        dot1 = (ImageView) contentView.findViewById(resolveResource("id", "ch_img_dotI"));
        dot2 = (ImageView) contentView.findViewById(resolveResource("id", "ch_img_dotII"));
        dot3 = (ImageView) contentView.findViewById(resolveResource("id", "ch_img_dotIII"));
        dotTask = new Runnable() {
            @Override
            public void run() {
                // dismissSplash重置dot1后，synchronized保证不Crash
                if (dot1 == null) return;
                synchronized (SplashView.this) {
                    if (dot1 != null) {
                        // While the splash is alive this moves the highlight and reposts itself;
                        // the first tick comes 100 ms after binding, then one every 500 ms.
                        updateDots(tickIndex++ % 3);
                        dot1.postDelayed(this, 500);
                    }
                }
            }
        };
        dot1.postDelayed(dotTask, 100);
    }

    /**
     * 切换高亮的点
     */
    private void updateDots(int index) {
        // Exactly one dot gets the green drawable and the other two the black one. Only indexes 0
        // to 2 change anything, and the caller passes tickIndex % 3.
        switch (index) {
            case 0:
                dot1.setImageResource(resolveResource("drawable", "ch_dialog_splash_green_dot"));
                dot2.setImageResource(resolveResource("drawable", "ch_dialog_splash_black_dot"));
                dot3.setImageResource(resolveResource("drawable", "ch_dialog_splash_black_dot"));
                break;
            case 1:
                dot1.setImageResource(resolveResource("drawable", "ch_dialog_splash_black_dot"));
                dot2.setImageResource(resolveResource("drawable", "ch_dialog_splash_green_dot"));
                dot3.setImageResource(resolveResource("drawable", "ch_dialog_splash_black_dot"));
                break;
            case 2:
                dot1.setImageResource(resolveResource("drawable", "ch_dialog_splash_black_dot"));
                dot2.setImageResource(resolveResource("drawable", "ch_dialog_splash_black_dot"));
                dot3.setImageResource(resolveResource("drawable", "ch_dialog_splash_green_dot"));
                break;
        }
    }

}
