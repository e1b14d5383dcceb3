/*
 * Keeps at most one pending message and shows it as a popup beside the float view. showOrFetchMsg
 * refreshes the float for a message already held or else requests new ones. storeMessages keeps
 * only the first message and refreshes the float, and showPending takes the message out and shows
 * it.
 */
package com.weldeno.moduel.floatview;

import android.app.Activity;

import java.util.List;

import com.weldeno.callback.RequestConfig;
import com.weldeno.callback.RequestHelper;

public class FloatMsgManager {
    private static FloatMsg pendingMsg = null;

    /**
     * Sends the message's msgId as fid; the response is ignored.
     */
    public static void reportClick(FloatMsg msg) {
        RequestConfig params = new RequestConfig();
        params.setPassportPath("float/click");
        params.addUserParams();
        params.putIntParam("fid", msg.msgId);
        RequestHelper.sendJsonAsync(params, new ClickReportListener());
    }

    public static void clearPending() {
        pendingMsg = null;
    }

    // 向服务端请求消息
    public static void showOrFetchMsg() {
        if (pendingMsg != null) {
            FloatWindowManager.refreshFloat();
            return;
        }
        RequestConfig params = new RequestConfig();
        params.setPassportPath("float/msg");
        params.addUserParams();
        RequestHelper.sendJsonArrayAsync(params, new MsgFetchListener());
    }

    static void storeMessages(List<FloatMsg> msgList) {
        if (msgList != null && msgList.size() != 0) {
            pendingMsg = msgList.get(0);
            FloatWindowManager.refreshFloat();
        }
    }

    // 弹出消息
    public static boolean showPending(Activity activity, FloatView floatView) {
        // While the menu is open the message is kept for a later call; otherwise it is cleared
        // before showing, so each message shows once.
        if (pendingMsg == null || FloatMenuDialog.isMenuShowing()) {
            return false;
        }

        FloatMsg msg = pendingMsg;
        pendingMsg = null;
        FloatMsgDialog dialog = new FloatMsgDialog(activity, floatView);
        dialog.setMsg(msg);
        dialog.show();
        return true;
    }
}
