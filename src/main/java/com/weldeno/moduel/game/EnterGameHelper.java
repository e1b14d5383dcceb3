/*
 * Runs the enter-game flow for a role. enterGame can show a loading dialog and then sends the
 * request. EnterGameListener hides the dialog and either reports success or calls showEnterError,
 * whose dialog offers retry (enterGame again, with loading) or exit through the back-action flow.
 * updateRole sends the role-level request and maps its outcome onto UpdateRoleCallBack.
 */
package com.weldeno.moduel.game;

import android.app.Activity;

import com.weldeno.api.EnterGameCallBack;
import com.weldeno.api.UpdateRoleCallBack;
import com.weldeno.ui.widget.CommonAlertDialog;
import com.weldeno.ui.widget.LoadingDialog;

/**
 * 角色进入游戏流程助手
 */
public class EnterGameHelper {

    /** 进入游戏（内部完成 enterGame 网络请求 + 弹窗管理 + 心跳启动） */
    public static void enterGame(Activity activity, final EnterGameCallBack callBack, boolean showLoading) {
        if (showLoading) {
            LoadingDialog.showLoading(activity);
        }
        // The same showLoading flag goes to the listener, so the dialog is hidden only when this
        // call showed it.
        GameApi.enterGame(new EnterGameListener(showLoading, activity, callBack));
    }

    static void showEnterError(Activity activity, final EnterGameCallBack callBack, int resultCode, String data) {
        final CommonAlertDialog dialog = new CommonAlertDialog(activity);
        dialog.showDialog();
        dialog.setTitle("");
        // Appending "" means a null message shows as the text "null" instead of throwing.
        dialog.setContent(data + "");
        dialog.setOkButton("", new ErrorRetryListener(dialog, activity, callBack));
        dialog.setCancelButton("", new ErrorExitListener(activity, dialog, callBack));
    }

    /** 更新角色信息 */
    public static void updateRole(final UpdateRoleCallBack callBack) {
        GameApi.fetchRoleLevel(new UpdateRoleListener(callBack));
    }
}
