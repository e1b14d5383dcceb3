/*
 * Turns the fetched JSON array into messages and hands them to FloatMsgManager, which keeps the
 * first one; errors are ignored.
 */
package com.weldeno.moduel.floatview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.weldeno.callback.ResultListener;

class MsgFetchListener implements ResultListener<JSONArray> {

    @Override
    public void onResult(JSONArray array) {
        if (array == null) {
            return;
        }
        // Stays null for an empty array, so storeMessages leaves the pending message alone.
        List<FloatMsg> msgList = null;
        for (int i = 0; i < array.length(); i++) {
            JSONObject jMsg = array.optJSONObject(i);
            if (msgList == null) {
                msgList = new ArrayList<>();
            }
            FloatMsg msg = new FloatMsg();
            // Missing fields read as 0 or an empty string.
            msg.type = jMsg.optInt("msg_type");
            msg.desc = jMsg.optString("msg_desc");
            msg.msgId = jMsg.optInt("msg_id");

            msg.method = jMsg.optString("method");
            // Always get, whatever the server sends.
            msg.httpMethod = "get";
            msgList.add(msg);
        }
        FloatMsgManager.storeMessages(msgList);
    }

    @Override
    public void onError(int errno, String errmsg) {
        // 消息拉取失败不做弹窗
    }
}
