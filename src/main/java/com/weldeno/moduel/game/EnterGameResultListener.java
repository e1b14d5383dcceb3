/*
 * Checks the enterGame response map and stores it in the shared SdkSession before the caller's
 * listener hears of success. A reply without server_id or role_id counts as failure. Otherwise the
 * server, pay-sort, role and session ids go into the session's EnterGameInfo, the pay identity
 * type is saved, and the heartbeat is started again.
 */
package com.weldeno.moduel.game;

import android.text.TextUtils;

import com.weldeno.account.SdkSession;
import com.weldeno.callback.ResultListener;

import java.util.Map;

class EnterGameResultListener implements ResultListener<Map<String, String>> {
    private final ResultListener callBack;

    EnterGameResultListener(ResultListener callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onResult(Map<String, String> data) {
        // A null map, or an empty server_id or role_id, fails with code 0 and an empty message and
        // leaves the session unchanged.
        if (data == null
                || TextUtils.isEmpty(data.get("server_id"))
                || TextUtils.isEmpty(data.get("role_id"))) {
            if (callBack != null) {
                callBack.onError(0, "");
            }
            return;
        }
        String serverId = data.get("server_id");
        String payTypes = data.get("pay_sort");
        String roleId = data.get("role_id");
        String sessionId = data.get("session_id");
        String payIdentityType = data.get("pay_identity_type");
        // With no session_id from the server, the current epoch time in seconds is used:
        // 1700000000123 ms becomes "1700000000".
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = String.valueOf(System.currentTimeMillis() / 1000);
        }
        EnterGameInfo oldInfo = SdkSession.getInstance().getEnterGameInfo();
        // An existing EnterGameInfo is changed in place, so any fields not set here keep their
        // earlier values.
        EnterGameInfo newInfo = oldInfo == null ? new EnterGameInfo() : oldInfo;
        newInfo.serverId = serverId;
        newInfo.payTypes = payTypes;
        newInfo.roleId = roleId;
        newInfo.ssid = sessionId;
        SdkSession.getInstance().setEnterGameInfo(newInfo);
        SdkSession.getInstance().setPayIdentityType(payIdentityType);
        // The caller gets null data, and hears of success before the heartbeat starts.
        if (callBack != null) {
            callBack.onResult(null);
        }
        GameHeartManager.start(SdkSession.getInstance().getContext());
    }

    @Override
    public void onError(int resultCode, String data) {
        if (callBack != null) {
            // The server's resultCode is replaced by 0; only the message is forwarded.
            callBack.onError(0, data);
        }
    }
}
