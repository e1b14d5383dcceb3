/*
 * Parses the reply as a JSON envelope and passes its data object to the listener when the envelope
 * code is 200. Malformed JSON reports -4 and leaves json null, so nothing more happens. Any other
 * code goes to handleError with the server's message, so an expired token leads to a refresh and a
 * retry.
 */
package com.weldeno.callback;

import com.weldeno.util.WeldenoLog;
import com.weldeno.util.ResponseJson;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析返回的JSONObject
 */
public class JsonObjectCallback extends BaseRequestCallback<JSONObject> {
    private static final String TAG = JsonObjectCallback.class.getSimpleName();

    public JsonObjectCallback(RequestConfig config, ResultListener<JSONObject> listener) {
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
            	JSONObject data = ResponseJson.getDataObject(json);
                listener.onResult(data);
            }
        }
    }

    @Override
    protected void retry() {
        // Resends as a JSON-object request, so a fresh JsonObjectCallback parses the new reply.
        RequestHelper.sendJsonAsync(config, listener);
    }

}
