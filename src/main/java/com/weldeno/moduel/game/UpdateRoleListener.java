/*
 * Maps the role-level request outcome onto UpdateRoleCallBack. onResult becomes success and
 * onError becomes failed with only the message, so the resultCode is dropped. A null callback is
 * ignored.
 */
package com.weldeno.moduel.game;

import com.weldeno.api.UpdateRoleCallBack;
import com.weldeno.callback.ResultListener;

class UpdateRoleListener implements ResultListener<String> {
    private final UpdateRoleCallBack callBack;

    UpdateRoleListener(UpdateRoleCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onResult(String data) {
        if (callBack != null) {
            callBack.success();
        }
    }

    @Override
    public void onError(int resultCode, String data) {
        if (callBack != null) {
            callBack.failed(data);
        }
    }
}
