/*
 * Parses the reply as a JSON envelope and passes its data array to the listener when the envelope
 * code is 200. Malformed JSON reports -4 and leaves json null, so nothing else is delivered. Any
 * other code goes to handleError with the server's message, so an expired token leads to a refresh
 * and a retry.
 */
package com.weldeno.callback;

import com.weldeno.util.WeldenoLog;
import com.weldeno.util.ResponseJson;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析返回的JSONArray
 */
public class JsonArrayCallback extends BaseRequestCallback<JSONArray> {
    private static final String TAG = JsonArrayCallback.class.getSimpleName();

    public JsonArrayCallback(RequestConfig config, ResultListener<JSONArray> listener) {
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
            }else{
            	JSONArray data = ResponseJson.getDataArray(json);
                listener.onResult(data);
            }
        }
    }

    @Override
    protected void retry() {
        // Resends as a JSON-array request, so a fresh JsonArrayCallback parses the new reply.
        RequestHelper.sendJsonArrayAsync(config, listener);
    }

}
