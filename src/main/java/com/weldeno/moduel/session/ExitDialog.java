/*
 * Exit dialog. initViews shows the saved ad image and link when both exist, and otherwise hides
 * the ad area and asks for confirmation. Tapping continue exits: it dismisses the dialog, records
 * the exit event and logs out through SessionUtils with the caller's listener. Each time the
 * dialog builds its views it also calls SessionUtils.showDailyAd.
 */
package com.weldeno.moduel.session;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.account.UserPrefs;
import com.weldeno.base.ThemedDialog;
import com.weldeno.callback.ResultListener;
import com.weldeno.moduel.bury.EventTracker;
import com.weldeno.moduel.web.CHWebView;
import com.weldeno.util.ImageUtils;

/**
 * 退出游戏弹窗：有每日广告时展示广告，继续退出后登出并回调listener
 */
public class ExitDialog extends ThemedDialog {

    private final ResultListener<String> listener;

    public ExitDialog(Activity activity, ResultListener<String> listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public String getLayoutName() {
        return "ch_dialog_logout";
    }

    @Override
    protected void initViews() {
        final String adUrl = UserPrefs.getAdUrl(activity);
        final String adLink = UserPrefs.getAdLink(activity);
        // An ad needs both the image URL and the link; if either is empty the plain confirmation
        // layout is used.
        boolean hasAd = !TextUtils.isEmpty(adUrl) && !TextUtils.isEmpty(adLink);

        TextView tipView = findView("ch_dialog_logout_tv");
        View downAppView = findView("ch_dialog_logout_down_app");
        if (hasAd) {
            // 广告图代替标题
            findView("ch_dialog_logout_header").setVisibility(View.GONE);
            tipView.setText("下载APP，领取更多福利");
            ImageView adView = findView("ch_dialog_logout_ad_img");
            ImageUtils.displayAdImage(activity, adView, adUrl, 0);
            // The ad image and the download button share one listener, so both open the same link
            // in an external app.
            View.OnClickListener openAd = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CHWebView.openWithExternalApp(activity, adLink);
                }
            };
            adView.setOnClickListener(openAd);
            downAppView.setOnClickListener(openAd);
        } else {
            findView("ch_dialog_logout_img_layout").setVisibility(View.GONE);
            downAppView.setVisibility(View.GONE);
            tipView.setText("确定要退出游戏吗？");
        }

        // The dialog is dismissed before the exit event and the logout, so the logout runs with
        // the dialog already gone.
        findView("ch_dialog_logout_continue_exit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EventTracker.exit();
                SessionUtils.logout(activity, listener);
            }
        });

        // 每天取一次广告，下次退出时展示
        SessionUtils.showDailyAd();
    }
}
