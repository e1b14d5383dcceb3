/*
 * Shows a full-height, left-aligned dialog that hosts a web page under a title bar. onCreate
 * inflates the layout, and initViews then builds a WebFloatController that drives the title bar
 * and is driven by it. The window is sized next, the content is set, and the root container is
 * handed to WebViewHelper. The static field current holds the most recently built dialog, so the
 * static helpers can release it or pass activity results to its controller. Subclasses supply
 * onFirstStart, which runs on the first onStart only, and can reveal the menu area through
 * hasMenu.
 */
package com.weldeno.moduel.floatview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.weldeno.moduel.web.WebViewHelper;
import com.weldeno.util.WeldenoLog;
import com.weldeno.util.ViewUtils;

/**
 * WebView Dialog 抽象基类。
 */
public abstract class BaseWebDialog extends Dialog {

    /**
     * Set by every constructor, so a newer dialog replaces an older one. It is cleared by dismiss
     * and by releaseInstance, which makes hasInstance false.
     */
    protected static BaseWebDialog current;

    private Activity activity;
    private View contentView;
    private TitleView titleView;
    private boolean started;
    protected WebFloatController webController;

    public BaseWebDialog(Activity activity) {
        super(activity, ViewUtils.getStyleId(activity, "ch_float_dialog_style"));
        this.activity = activity;
        current = this;
    }

    /** 首次 onStart 时调用，由子类实现业务逻辑 */
    protected abstract void onFirstStart();

    /** 是否显示菜单区域 */
    protected boolean hasMenu() { return false; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Android accepts window features only before content is added, so this must stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int layoutId = ViewUtils.getLayoutId(getContext(), "ch_dialog_float");
        contentView = View.inflate(getContext(), layoutId, null);
        // findViewByName searches contentView, so initViews must run only after the inflate above;
        // earlier it would dereference a null view.
        initViews();
        sizeWindow();

        getWindow().setGravity(Gravity.LEFT);
        getWindow().setWindowAnimations(ViewUtils.getStyleId(getContext(), "ch_style_float_dialog_anim"));
        // With ADJUST_RESIZE the window shrinks when the soft keyboard opens, so fields on the web
        // page are not hidden behind it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setTransparentStatusBar();
        setContentView(contentView);

        WebViewHelper.attach((ViewGroup) findViewByName("ch_float_root"));
    }

    @TargetApi(19)
    private void setTransparentStatusBar() {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the version guard.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run again when the dialog is shown after a dismiss, so the flag limits
        // onFirstStart to a single call.
        if (!started) {
            started = true;
            onFirstStart();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the whole dialog through the overridable closeDialog instead of stepping
        // back in web history, and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        // Failures while stopping or closing the controller are only printed, so super.dismiss and
        // the clearing of current still happen.
        try {
            webController.stopLoading();
            webController.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dismiss();
        current = null;
    }

    protected void setTitleHeight(boolean compact) {
        // TitleView.setSize gives 45 dp when true and height 0 when false.
        titleView.setSize(compact);
    }

    /** 折叠标题栏 */
    public void collapseTitle() {
        titleView.setExpanded(false);
    }

    // ---- 内部方法 ----

    private void initViews() {
        titleView = (TitleView) findViewByName("ch_float_menu_title");
        // The host links dialog visibility to the controller. onShow hides this dialog and onHide
        // shows it again, and onClose dismisses only while the dialog is showing. The same
        // controller also becomes the title's listener, so the back, home and refresh buttons act
        // on the page.
        webController = new WebFloatController(new FloatWebHost() {
            @Override public ViewGroup getContainer() {
                return (ViewGroup) findViewByName("ch_float_web_container");
            }
            @Override public Context getContext() { return getActivity(); }
            @Override public View getLoadingView() {
                return findViewByName("ch_float_web_dot_progress");
            }
            @Override public void onClose() { if (isShowing()) dismiss(); }
            @Override public void onShow() { hide(); }
            @Override public void onHide() {
                show();
            }
        }, titleView);

        titleView.setListener(webController);

        // The menu layout is made visible only when a subclass returns true; otherwise it keeps
        // whatever visibility the layout gives it.
        if (hasMenu()) {
            findViewByName("ch_float_layout_menu").setVisibility(View.VISIBLE);
        }
    }

    private void sizeWindow() {
        Display display = ((WindowManager) getContext().
                getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics screen = new DisplayMetrics();
        display.getMetrics(screen);

        // Width rule: a screen wider than 450 dp gets 450 dp, otherwise the smaller of the screen
        // width and 320 dp. At density 2: a 1080 px screen gives 900 px, 720 px gives 640 px, and
        // 600 px gives 600 px. Height is always the full screen height.
        int baseWidth = ViewUtils.dpToPx(getContext(), 320);
        int maxWidth = ViewUtils.dpToPx(getContext(), 450);
        int width = maxWidth;
        if (screen.widthPixels <= maxWidth) {
            width = screen.widthPixels < baseWidth ? screen.widthPixels : baseWidth;
        }
        getWindow().setLayout(width, screen.heightPixels);
    }

    protected Activity getActivity() { return activity; }

    protected View findViewByName(String name) {
        return contentView.findViewById(ViewUtils.getIdResId(getContext(), name));
    }

    protected void closeDialog() {
        dismiss();
    }

    // ---- 静态释放/结果分发 ----

    public static boolean hasInstance() {
        return current != null;
    }

    /**
     * Dismiss errors are logged, and current is cleared whether or not dismiss succeeded.
     */
    public static void releaseInstance() {
        if (current != null) {
            try {
                current.dismiss();
            } catch (Exception e) {
                WeldenoLog.logError("BaseWebDialog release:" + e.getMessage());
            }
            current = null;
        }
    }

    /**
     * Lets the hosting activity route onActivityResult to the live dialog's controller; the call
     * does nothing when no dialog exists.
     */
    public static void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (hasInstance()) {
            current.webController.onActivityResult(requestCode, resultCode, data);
        }
    }
}
