/*
 * Parses the reply as a JSON envelope and, when its code is 200, converts the data object to a
 * string map through ResponseJson.toMap before passing it to the listener. Malformed JSON reports
 * -4 and leaves json null, so nothing more is delivered. Any other code goes to handleError with
 * the server's message, so an expired token leads to a refresh and a retry.
 */
package com.weldeno.callback;

import com.weldeno.util.WeldenoLog;
import com.weldeno.util.ResponseJson;

import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析Map
 */
public class MapCallback extends BaseRequestCallback<Map<String, String>> {
    private static final String TAG = MapCallback.class.getSimpleName();

    public MapCallback(RequestConfig config, ResultListener<Map<String, String>> listener) {
        super(config, listener);
    }

    @Override
    public void deliverResult(String result) {
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            WeldenoLog.logDebug(TAG, "onSuccess: JSONException:" + e.getMessage() + ", result_" + result);
            handleError(-4, "");
        }

        if (json != null && listener != null) {
            int code = ResponseJson.getCode(json);
            String errorMsg = ResponseJson.getMsg(json);
            if(code != HttpStatus.SC_OK){
                handleError(code, errorMsg);
            }else {
                JSONObject data = ResponseJson.getDataObject(json);
                Map<String, String> map = ResponseJson.toMap(data);
                listener.onResult(map);
            }
        }
    }

    @Override
    protected void retry() {
        // Resends as a map request, so a fresh MapCallback parses the new reply.
        RequestHelper.sendMapAsync(config, listener);
    }

}
