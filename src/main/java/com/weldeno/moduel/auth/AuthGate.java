/*
 * Decides whether the player must pass real-name verification before a game action, and runs the
 * caller's success or failure Runnable according to the server-supplied identity type flag. The
 * entry points read the flag from SdkSession and funnel into checkAuthMode, which either finishes
 * at once or hands a listener to startAuth. startAuth parks that listener in a single static slot
 * and shows AuthDialog. Whoever ends the flow later (the dialog's cancel button or the web page
 * closing) calls onAuthFinished, which delivers the result once and clears the slot. Starting a
 * second check before the first finishes replaces the first listener.
 */
package com.weldeno.moduel.auth;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.weldeno.account.SdkSession;
import com.weldeno.account.UserPrefs;
import com.weldeno.callback.ResultListener;
import com.weldeno.moduel.account.BindPhoneDialog;

public class AuthGate {

    /**
     * Only one flow can be pending at a time; null when none is.
     */
    private static ResultListener<String> pendingCallback;

    public static void checkAuth(Activity activity, Runnable whenSuccess, int authTrigger) {
        checkAuthWithFallback(activity, whenSuccess, null, authTrigger);
    }

    public static void checkAuthWithFallback(
            Activity activity, Runnable whenSuccess, Runnable whenFail, int authTrigger) {
        String authFlag = SdkSession.getInstance().getIdentityType();
        checkAuthMode(activity, whenSuccess, whenFail, authTrigger, authFlag, true);
    }

    public static void checkAuthOnly(Activity activity, Runnable gameReady) {
        String authFlag = SdkSession.getInstance().getPayIdentityType();
        // Uses the pay-side flag, a fixed trigger of 6 and no bind-phone dialog, so for flags
        // "2"/"4" the Runnable waits for the verification outcome.
        checkAuthMode(activity, gameReady, null, 6, authFlag, false);
    }

    public static void checkAuthMode(
            final Activity activity,
            final Runnable whenSuccess,
            final Runnable whenFail,
            final int authTrigger,
            final String authFlag,
            final boolean showDialog) {

        // Already verified, or the flag is empty or "0": there is no verification, success runs
        // synchronously, and the bind-phone dialog may follow.
        if (SdkSession.getInstance().isIdentityVerified()
                || TextUtils.isEmpty(authFlag)
                || "0".equals(authFlag)) {
            if (whenSuccess != null) {
                whenSuccess.run();
            }
            if (showDialog) {
                showIdentityDialog(activity);
            }
            return;
        }

        // On the dialog path with flag "2"/"4", the game proceeds before the prompt even shows;
        // the callbacks below then skip it, so it runs only once.
        if (("2".equals(authFlag) || "4".equals(authFlag)) && showDialog) {
            if (whenSuccess != null) {
                whenSuccess.run();
            }
        }

        // Outcome table: for "1"/"3", whenSuccess runs on a result and whenFail on an error. For
        // "2"/"4", whenSuccess runs either way, but only when showDialog is false. Any other flag
        // runs nothing, because startAuth finishes it at once with a result that matches no
        // branch.
        startAuth(activity, new ResultListener<String>() {
            @Override
            public void onResult(String result) {
                if ("2".equals(authFlag) || "4".equals(authFlag)) {
                    if (!showDialog) {
                        if (whenSuccess != null) {
                            whenSuccess.run();
                        }
                    }
                } else if ("1".equals(authFlag) || "3".equals(authFlag)) {
                    if (whenSuccess != null) {
                        whenSuccess.run();
                    }
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if ("2".equals(authFlag) || "4".equals(authFlag)) {
                    if (!showDialog) {
                        if (whenSuccess != null) {
                            whenSuccess.run();
                        }
                    }
                } else if ("1".equals(authFlag) || "3".equals(authFlag)) {
                    if (whenFail != null) {
                        whenFail.run();
                    }
                }

            }


        }, authTrigger, authFlag);

    }

    // "1"/"3": countdown then auth page; "2"/"4": dialog with ok and cancel buttons
    private static void startAuth(Activity activity, ResultListener<String> callback,
                                  int authTrigger, String authFlag) {

        // Set before anything can finish the flow, including the immediate finish in the last
        // branch below.
        pendingCallback = callback;

        if ("1".equals(authFlag) || "3".equals(authFlag)) {
            AuthDialog dialog = new AuthDialog(activity);
            dialog.configure(false, authTrigger);
            dialog.show();
        } else if ("2".equals(authFlag) || "4".equals(authFlag)) {
            AuthDialog dialog = new AuthDialog(activity);
            dialog.configure(true, authTrigger);
            dialog.show();
        } else {
            onAuthFinished(true, "");
        }

    }

    /**
     * completed=true with authResult "1" also records the bind-mobile flag before onResult;
     * completed=false calls onError(0, null). The slot is cleared even when empty, so repeat
     * calls, such as a page close after a cancel, are ignored.
     */
    public static void onAuthFinished(boolean completed, String authResult) {
        if (pendingCallback != null) {
            if (completed) {
                if ("1".equals(authResult)) {
                    SdkSession.getInstance().setBindMobileFlag("1");
                }
                pendingCallback.onResult(null);
            } else {
                pendingCallback.onError(0, null);
            }
        }
        pendingCallback = null;
    }

    /**
     * For pay flag "3"/"4", verification is needed only while the stored auth-pay preference is
     * non-zero. "1"/"2" always need it unless already verified. Any other value, including null,
     * needs none.
     */
    public static boolean isAuthRequired(Context activity) {
        if (SdkSession.getInstance().isIdentityVerified()) {
            return false;
        }

        String authFlag = SdkSession.getInstance().getPayIdentityType();
        boolean needAuth = false;
        if ("3".equals(authFlag) || "4".equals(authFlag)) {
            int authPayFlag = UserPrefs.getAuthPay(activity);
            if (authPayFlag != 0) {
                needAuth = true;
            }
        } else {
            if ("1".equals(authFlag) || "2".equals(authFlag)) {
                needAuth = true;
            }
        }
        return needAuth;
    }

    private static void showIdentityDialog(Activity activity) {
        // Skips the bind-phone dialog when the activity is finishing, so no dialog is attached to
        // an activity that is going away.
        if (!activity.isFinishing()) {
            BindPhoneDialog.show(activity);
        }
    }

}
