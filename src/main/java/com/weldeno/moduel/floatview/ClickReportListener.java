/*
 * Callback for the float click report; both the result and any error are ignored.
 */
package com.weldeno.moduel.floatview;

import org.json.JSONObject;

import com.weldeno.callback.ResultListener;

class ClickReportListener implements ResultListener<JSONObject> {

    @Override
    public void onResult(JSONObject data) {
    }

    @Override
    public void onError(int errno, String errmsg) {

    }
}
