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
        if (data == null
                || TextUtils.isEmpty(data.get("server_id"))
                || TextUtils.isEmpty(data.get("role_id"))) {
            if (callBack != null) {
                callBack.onError(0, "");
            }
            return;
        }
        String server_id = data.get("server_id");
        String pay_sort = data.get("pay_sort");
        String role_id = data.get("role_id");
        String info = data.get("session_id");
        String paySort = data.get("pay_identity_type");
        if (TextUtils.isEmpty(info)) {
            info = String.valueOf(System.currentTimeMillis() / 1000);
        }
        EnterGameInfo oldInfo = SdkSession.getInstance().getEnterGameInfo();
        EnterGameInfo newInfo = oldInfo == null ? new EnterGameInfo() : oldInfo;
        newInfo.serverId = server_id;
        newInfo.payTypes = pay_sort;
        newInfo.roleId = role_id;
        newInfo.ssid = info;
        SdkSession.getInstance().setEnterGameInfo(newInfo);
        SdkSession.getInstance().setPayIdentityType(paySort);
        if (callBack != null) {
            callBack.onResult(null);
        }
        GameHeartManager.start(SdkSession.getInstance().getContext());
    }

    @Override
    public void onError(int resultCode, String data) {
        if (callBack != null) {
            callBack.onError(0, data);
        }
    }
}
