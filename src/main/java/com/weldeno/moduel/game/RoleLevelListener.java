/*
 * Forwards the role-level reply to the given listener without the response map. Success arrives as
 * onResult(null), and errors keep their code and message. A null callback is ignored.
 */
package com.weldeno.moduel.game;

import com.weldeno.callback.ResultListener;
import com.weldeno.util.WeldenoLog;

import java.util.Map;

class RoleLevelListener implements ResultListener<Map<String, String>> {
    private final ResultListener callBack;

    RoleLevelListener(ResultListener callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onResult(Map<String, String> data) {
        WeldenoLog.logDebug("");
        if (callBack != null) {
            callBack.onResult(null);
        }
    }

    @Override
    public void onError(int resultCode, String data) {
        if (callBack != null) {
            callBack.onError(resultCode, data);
        }
    }
}
