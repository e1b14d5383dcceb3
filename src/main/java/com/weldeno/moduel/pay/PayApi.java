/*
 * Wraps the payment endpoints as static asynchronous calls: each builds a RequestConfig with a
 * relative URL plus parameters, hands it to RequestHelper, and turns the map, JSON object or JSON
 * array reply into the type the caller's ResultListener takes. The wallet and order calls treat a
 * reply that lacks required keys as an error with code 0, so callers handle transport and content
 * failures in one place. No state is kept between calls; user, device and session parameters are
 * added by the RequestConfig helpers.
 */
package com.weldeno.moduel.pay;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.weldeno.account.SdkSession;
import com.weldeno.callback.RequestConfig;
import com.weldeno.callback.RequestHelper;
import com.weldeno.callback.ResultListener;
import com.weldeno.util.WeldenoLog;

/**
 * 支付API
 */
public class PayApi {

    /**
     * Maps a pay-type selector to the comma-separated code list sent as "uw": 1 requests all three
     * codes, while 2, 3 and 4 request one each. Any other value yields an empty string, which is
     * still sent.
     */
    private static String getPayTypeCodes(int payType) {
        String paytypeUw="";
        if(payType==1)
            paytypeUw="20,24,51";
        else if(payType==2)
            paytypeUw="20";
        else if(payType==3)
            paytypeUw="24";
        else if(payType==4)
            paytypeUw="51";
        return paytypeUw;
    }

    /**
     * Delivers wallet figures as a list in the fixed order chb, silver, chd. The first two must be
     * non-empty or the reply counts as an error, while chd falls back to "0", so on success the
     * list always has exactly three entries.
     */
    public static void getWalletInfo(int payType, final ResultListener<List<String> > listener){

        RequestConfig config = new RequestConfig();
        config.setRawUrl("user/walletInfo");
        config.putParam("uw", getPayTypeCodes(payType));
        config.addUserParams();
        RequestHelper.sendMapAsync(config, new ResultListener<Map<String,String>>() {

            @Override
            public void onResult(Map<String,String> map) {
                if(map != null && !TextUtils.isEmpty(map.get("chb")) && !TextUtils.isEmpty(map.get("silver"))){
                    if(listener != null){
                        List<String> infos = new ArrayList<String>();
                        infos.add(map.get("chb"));
                        infos.add(map.get("silver"));
                        // For example, a reply with chb "5", silver "3" and no chd gives ["5",
                        // "3", "0"].
                        if (!TextUtils.isEmpty(map.get("chd"))) {
                            infos.add(map.get("chd"));
                        }else {
                            infos.add("0");
                        }
                        listener.onResult(infos);
                    }
                } else {
                    // This calls the wrapper's own onError, which forwards to the caller, so a
                    // null or incomplete reply looks like a failed request with code 0.
                    onError(0, "未知错误,接收参数失败(120)");
                }
            }

            @Override
            public void onError(int code, String message) {
                if(listener != null){
                    listener.onError(code, message);
                }
            }
        });
    }


    /**
     * 获取支付信息
     * @param payType 支付类型
     * @param paymentInfo 支付信息
     * @param couponNo 优惠券码
     * @param couponAmount 优惠金额
     * @param payPassword 支付密码
     * @param listener 结果回调
     */
    public static void createOrder(
              final int payType, 
              PayInfo paymentInfo,
              String couponNo, 
              int couponAmount,
              String payPassword,
              final ResultListener<PayChannelInfo> listener) {

        RequestConfig config = new RequestConfig();
        config.setRawUrl("pay/orderInfo");
        config.addUserParams();
        config.addPhoneParams();
        config.addInitParams(true,false);
        config.addUserInfoParams();
        config.addSessionParams();
        config.putParam("un",SdkSession.getInstance().getUserName());
        config.putParam("co", paymentInfo.productName);
        config.putIntParam("pt", payType);
        // The amount goes out in hundredths, rounded to the nearest unit: an amount of 6.48 is
        // sent as 648.
        config.putIntParam("oa", Math.round(paymentInfo.amount * 100));
        config.putParam("ge", paymentInfo.notifyUrl);
        config.putIntParam("gm", paymentInfo.quantity);
        config.putParam("gp", paymentInfo.orderNo);
        // Password and coupon keys are left out entirely when empty. The coupon amount is sent
        // only alongside a coupon number, so a nonzero couponAmount with no couponNo is dropped.
        if(!TextUtils.isEmpty(payPassword)){
            config.putParam("ppw", payPassword);
        }

        if(!TextUtils.isEmpty(couponNo)){
            config.putParam("cpc", couponNo);
            config.putIntParam("cpa", couponAmount);
        }
        RequestHelper.sendMapAsync(config, new ResultListener<Map<String, String>>() {

            @Override
            public void onResult(Map<String, String> result) {
                // The order number is the only key checked; any other field may come back null.
                if(result != null && !TextUtils.isEmpty(result.get("sdk_orderno"))){
                    PayChannelInfo info = new PayChannelInfo();
                    info.id = result.get("sdk_orderno");
                    // Fields are filled as they stand: type carries pay_status and name carries
                    // pay_amt.
                    info.type = result.get("pay_status");
                    info.name = result.get("pay_amt");
                    List<String> subChannels = new ArrayList<String>();
                    // Extra data depends on the requested type: 2 gives four values in the order
                    // partner, seller, rsa_private, notify_url; 22 gives tn; 23 and 25 give
                    // token_id; any other type leaves the list empty. Missing keys add null
                    // entries, not gaps.
                    if(payType == 2){
                        subChannels.add(result.get("partner"));
                        subChannels.add(result.get("seller"));
                        subChannels.add(result.get("rsa_private"));
                        subChannels.add(result.get("notify_url"));
                    } else if(payType == 22){
                        subChannels.add(result.get("tn"));
                    }else if (payType == 23 || payType == 25) {
                        subChannels.add(result.get("token_id"));
                    }
                    info.channels = subChannels;
                    // enabled is set only when pay_passwd is exactly "1"; otherwise it is left
                    // untouched.
                    if("1".equals(result.get("pay_passwd"))){
                        info.enabled = true;
                    }
                    if(listener != null){
                        listener.onResult(info);
                    }
                } else {
                    // Same path as in the wallet call: a reply without an order number reaches the
                    // caller as code 0.
                    onError(0, "未知错误,接收参数失败(120)");
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if(listener != null){
                    listener.onError(errorCode, errorMsg);
                }
            }
        });
    }


    /**
     * Pays a server order from one of two balances: chb true posts to chb/payment with the type as
     * "nc", and false posts to silver/payment with it as "ns". The reply body is ignored, and
     * success reaches the caller as onResult(null).
     */
    public static void submitPayment(
            boolean chb,
            String soRef,
            int payType,
            final ResultListener<String> listener) {

        RequestConfig config = new RequestConfig();
        config.setRawUrl(chb ? "chb/payment" : "silver/payment");
        config.addUserParams();
        config.putParam("so", soRef);
        if (chb)
            config.putIntParam("nc", payType);
        else
            config.putIntParam("ns", payType);

        RequestHelper.sendJsonAsync(config, new ResultListener<JSONObject>() {

            @Override
            public void onResult(JSONObject result) {
                if (listener != null)
                    listener.onResult(null);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (listener != null)
                    listener.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Loads the coupon list; couponUw goes out under "oa", the key createOrder uses for its
     * amount.
     */
    public static void getCouponList(int couponUw , final ResultListener<List<Coupon>> listener) {

        RequestConfig config = new RequestConfig();
        config.addUserParams();
        config.putIntParam("oa", couponUw);
        config.setRawUrl("pay/couponList");
        RequestHelper.sendJsonArrayAsync(config, new ResultListener<JSONArray>() {

            @Override
            public void onResult(JSONArray result) {

                // With a null listener the reply is discarded unparsed. A null array gives
                // onResult(null) rather than an empty list.
                if (listener != null) {
                    if(result != null){
                        List<Coupon> list = new ArrayList<Coupon>();
                        for(int i=0; i<result.length(); i++){
                            // A bad element is skipped after its stack trace is printed, so the
                            // list can be shorter than the array.
                            try {
                                JSONObject jObject = result.getJSONObject(i);
                                Coupon coupon = new Coupon();
                                coupon.couponId = jObject.optString("use_code");
                                coupon.name = jObject.optString("name");
                                coupon.batchCode = jObject.optString("description");
                                coupon.useCondition = jObject.optString("limit_order_amt");
                                coupon.valueType = jObject.optString("use_type");
                                coupon.expireTime = jObject.optString("time");
                                coupon.description = jObject.optString("use_amt");
                                coupon.amount = jObject.optInt("coupon_amt");
                                // active is true only for 1; a missing key reads as 0 through
                                // optInt, so it is false.
                                coupon.active = jObject.optInt("active") == 1;
                                String payTypes = jObject.optString("pay_type");
                                List<String> jsonPayType;
                                // pay_type holds a JSON array as a string, e.g. "[20,24]" becomes
                                // ["20", "24"]. An absent or empty value leaves channelIds null
                                // rather than empty. Text that fails to parse throws
                                // JSONException, which drops the whole coupon.
                                if (!TextUtils.isEmpty(payTypes)) {
                                    jsonPayType = new ArrayList<String>();
                                    JSONArray jsonArray = new JSONArray(payTypes);
                                    if (jsonArray != null) {
                                        for (int j=0;j<jsonArray.length();j++){
                                            jsonPayType.add(jsonArray.optString(j));
                                            WeldenoLog.logError( "PayRequestApi jObject: " + jsonArray.optString(j));
                                        }
                                    }
                                }else {
                                    jsonPayType = null;
                                }
                                coupon.channelIds = jsonPayType;
                                list.add(coupon);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        listener.onResult(list);
                    } else {
                        listener.onResult(null);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onError(errorCode, errorMsg);
                }
            }
        });
    }


    /**
     * Sends the new password as "ppw" and hands the caller's listener straight to RequestHelper,
     * so any check of the reply is left to that listener.
     */
    public static void setPayPassword(
            Context context,
            String pwd,
            ResultListener<JSONObject> listener) {

        RequestConfig config = new RequestConfig();
        config.addUserParams();
        config.putParam("ppw", pwd);
        config.setRawUrl("user/setpayPasswd");
        RequestHelper.sendJsonAsync(config, listener);
    }

}
