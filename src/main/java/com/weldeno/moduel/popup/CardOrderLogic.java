/*
 * Sends a card order request built from a CardOrderInfo and turns the reply map into a list of
 * strings for the caller. The server order number always comes first in that list. Which extra
 * values follow depends on the pay type. Missing order numbers and request failures both reach the
 * caller through onError.
 */
package com.weldeno.moduel.popup;

import android.text.TextUtils;

import com.weldeno.account.SdkSession;
import com.weldeno.callback.RequestConfig;
import com.weldeno.callback.RequestHelper;
import com.weldeno.callback.ResultListener;
import com.weldeno.util.WeldenoLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardOrderLogic {

    /**
     * 向服务器请求卡片订单信息
     */
    public static void requestCardOrder(final CardOrderInfo info, final ResultListener<List<String>> listener) {
        RequestConfig config = new RequestConfig();
        config.addUserParams();
        config.putParam("un", SdkSession.getInstance().getUserName());
        config.putParam("mid", info.memberId);
        config.putParam("rwi", info.rewardId);
        config.putIntParam("pt", info.payType);
        // Sent in fen: the float is multiplied by 100 and the cast truncates toward zero, so
        // 12.345 becomes 1234.5 and then 1234.
        config.putIntParam("oa", (int) (info.amount * 100));  // 分
        config.setRawUrl("sdkact/cardOrder");
        RequestHelper.sendMapAsync(config, new ResultListener<Map<String, String>>() {
            @Override
            public void onResult(Map<String, String> map) {
                WeldenoLog.logDebug("GetRewardLogic success");
                if (map != null) {
                    String orderId = map.get("sdk_orderno");
                    // A reply without a non-empty order number falls through to the error below,
                    // whatever the pay type.
                    if (!TextUtils.isEmpty(orderId)) {

                        // Pay type 2 yields five entries in fixed order: order number, partner,
                        // seller, private key, notify URL. Keys absent from the reply are added as
                        // null, so the list length stays five.
                        if (info.payType == 2) {
                            String partner = map.get("partner");
                            String seller = map.get("seller");
                            String privateKey = map.get("rsa_private");
                            String notifyUrl = map.get("notify_url");
                            if (listener != null) {
                                List<String> list = new ArrayList<String>();
                                list.add(orderId);
                                list.add(partner);
                                list.add(seller);
                                list.add(privateKey);
                                list.add(notifyUrl);
                                listener.onResult(list);
                            }
                            return;
                        } else if (info.payType == 22) {
                            String tn = map.get("tn");
                            if (listener != null) {
                                List<String> list = new ArrayList<String>();
                                list.add(orderId);
                                list.add(tn);
                                listener.onResult(list);
                            }
                            return;
                        } else if (info.payType == 23) {
                            String tokenId = map.get("token_id");
                            if (listener != null) {
                                List<String> list = new ArrayList<String>();
                                list.add(orderId);
                                list.add(tokenId);
                                listener.onResult(list);
                            }
                            return;
                        } else if (info.payType == 25) {
                            String tokenId = map.get("token_id");
                            if (listener != null) {
                                List<String> list = new ArrayList<String>();
                                list.add(orderId);
                                list.add(tokenId);
                                listener.onResult(list);
                            }
                            return;
                        }

                        // Any other pay type yields a list holding only the order number.
                        if (listener != null) {
                            List<String> list = new ArrayList<String>();
                            list.add(orderId);
                            listener.onResult(list);
                        }
                        return;
                    }
                }
                // Reached when the map is null or has no order number; reported with code 0. With
                // a null listener the result is dropped silently.
                if (listener != null) {
                    listener.onError(0, "未知错误,接收参数失败(120)");
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Transport or server errors are passed on with their code and message unchanged.
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
    }
}
