/*
 * Shows the real-name verification prompt in one of two layouts and hands the verification itself
 * to a web page. configure must run before show, because show reads cancelable and source to pick
 * the layout and to tag the tracking events. In the cancelable layout the user taps ok or cancel.
 * In the other layout only the progress bar and the jump button show, and advanceProgress opens
 * the page by itself once the bar fills. openAuthPage gives the page an AuthRedirectHandler tied
 * to this instance, which reads cancelable and source when success is seen; cancel instead reports
 * straight to AuthGate.
 */
package com.weldeno.moduel.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weldeno.moduel.bury.EventTracker;
import com.weldeno.moduel.floatview.MenuItem;
import com.weldeno.moduel.floatview.WebFloatDialog;
import com.weldeno.ui.widget.RoundProgressBar;
import com.weldeno.util.ViewUtils;

public class AuthDialog {

    /**
     * Package-private so AuthRedirectHandler can read them for its success event; true selects the
     * ok/cancel layout.
     */
    boolean cancelable;
    int source;
    /**
     * Countdown steps taken so far; starts at 0 and is only ever incremented.
     */
    int progress;

    /**
     * Null until show runs; the click handlers and the countdown check it before dismissing.
     */
    AlertDialog dialog;
    RoundProgressBar progressBar;

    private Activity activity;

    public AuthDialog(Activity activity) {
        this.activity = activity;

    }

    public void configure(boolean cancelable, int source) {
        this.cancelable = cancelable;
        this.source = source;
    }

    public void show() {
        // Logged as forced when the dialog is not cancelable.
        EventTracker.showAuthDialog(!cancelable, source);

        dialog = new AlertDialog.Builder(activity, ViewUtils.getStyleId(activity, "ch_base_style"))
                .create();

        dialog.show();
        // Back presses and outside taps never close the dialog; only the buttons or the countdown
        // do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(activity).inflate(
                ViewUtils.getLayoutId(activity, "ch_dialog_auth_tip"), null);

        dialog.setContentView(view);

        progressBar = (RoundProgressBar) view.findViewById(ViewUtils.getIdResId(activity,
                "ch_dialog_auth_pgb"));
        TextView contentText = (TextView) view.findViewById(ViewUtils.getIdResId(
                activity, "ch_dialog_auth_content"));
        View jumpButton = view.findViewById(ViewUtils.getIdResId(activity,
                "ch_dialog_auth_jump"));
        View cancelButton = view.findViewById(ViewUtils.getIdResId(
                activity, "ch_dialog_auth_cancel"));
        View okButton = view.findViewById(ViewUtils.getIdResId(activity,
                "ch_dialog_auth_ok"));
        View buttonLayout = view.findViewById(ViewUtils.getIdResId(
                activity, "ch_dialog_auth_btn_layout"));
        View divider = view.findViewById(ViewUtils.getIdResId(
                activity, "ch_dialog_auth_divider"));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Cancel reports a completed result with an empty type, so AuthGate delivers
                // onResult rather than onError to its pending listener.
                EventTracker.cancelAuthDialog(source);
                AuthGate.onAuthFinished(true, "");
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web page opens before this dialog closes; its handler, not this dialog,
                // later reports the outcome to AuthGate.
                openAuthPage();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAuthPage();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Cancelable layout shows ok, cancel and the divider, and hides the jump button while
        // keeping its space. Otherwise the whole button row is gone, leaving the jump button and
        // the countdown bar.
        if (cancelable) {
            contentText.setText("亲爱的星河小伙伴，请为您的游戏账号进行实名认证。按照文化部《网络游戏管理暂行办法》有关要求及您的个人权益保障，网络游戏用户需要使用有效实名认证，确保安全体验游戏！");
            jumpButton.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            contentText.setText("亲爱的星河小伙伴，请为您的游戏账号进行实名认证。按照文化部《网络游戏管理暂行办法》有关要求及您的个人权益保障，网络游戏用户需要使用有效实名认证，确保安全体验游戏！");
            jumpButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
            // Starts the automatic countdown that opens the page without a tap.
            advanceProgress();
        }

    }

    /**
     * Opens the verification page with a GET in a floating web dialog whose handler watches for
     * the success redirect and reports to AuthGate when the page closes.
     */
    final void openAuthPage() {
        MenuItem item = new MenuItem();
        item.url = "https://passport-sdk.vendor.example/user/authIdentity";
        item.method = "get";

        WebFloatDialog dialog = new WebFloatDialog(activity, item);
        dialog.setActionHandler(new AuthRedirectHandler(this));
        dialog.show();
    }

    // Steps the progress bar every 20 ms; once past 100 the auth page opens.
    final void advanceProgress() {
        // Each call either finishes or schedules one more 20 ms step that adds 1 to progress and
        // calls back in. Starting from 0, the check passes after 101 steps, about 2.02 s after
        // show.
        if (progress > 100) {
            openAuthPage();
            dialog.dismiss();
        } else {
            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops the chain once the dialog is dismissed, for example by the jump
                    // button, so the page is not opened a second time.
                    if (dialog != null && dialog.isShowing()) {
                        progress += 1;
                        progressBar.setProgress(progress * 1);
                        advanceProgress();
                    }
                }
            }, 20);
        }
    }

}
