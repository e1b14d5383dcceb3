/*
 * Pays for an activity-page card order. launch moves to the UI thread and asks CardOrderLogic for
 * an order, then startPay picks a path by orderInfo.payType: AlipayRequest, UnionPay through
 * UPPayAssistEx with the result returned later via handleResult, or the wechat plugin with its own
 * result receiver. Every path ends in showResult, which toasts the message and reloads the host
 * page only on success.
 */
package com.weldeno.moduel.popup;

import android.app.Activity;
import android.os.Bundle;

import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.unionpay.UPPayAssistEx;
import com.weldeno.callback.ResultListener;
import com.weldeno.moduel.floatview.WebFloatController;
import com.weldeno.moduel.pay.AlipayRequest;
import com.weldeno.moduel.pay.PayChannelInfo;
import com.weldeno.moduel.pay.PayInfo;
import com.weldeno.moduel.pay.PayResultDispatcher;
import com.weldeno.ui.widget.ToastUtil;

import java.util.List;

/**
 * 活动页(JS actPay)的卡片订单支付:下单后按渠道调起支付宝/银联/微信,
 * 结果提示给用户,支付成功后重新加载活动页
 */
public class PayLauncher implements DialogCallback {
    private Activity activity;
    private CardOrderInfo orderInfo;
    private WebFloatController host;

    public PayLauncher(Activity activity, CardOrderInfo orderInfo, WebFloatController host) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.host = host;
    }

    // JS 回调不在主线程,下单放到主线程
    public void launch() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failure while placing the order is shown with the server's message, and no
                // payment starts.
                CardOrderLogic.requestCardOrder(orderInfo, new ResultListener<List<String>>() {
                    @Override
                    public void onResult(List<String> order) {
                        startPay(order);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        showResult(false, msg);
                    }
                });
            }
        });
    }

    /**
     * order: 2 支付宝 [orderId, partner, seller, rsa_private, notify_url],22 银联 [orderId, tn],
     * 23/25 微信 [orderId, token_id];其他渠道只有 [orderId],服务器已完成支付
     */
    final void startPay(List<String> order) {
        int payType = orderInfo.payType;
        // For Alipay the order list is turned into the PayInfo and PayChannelInfo that
        // AlipayRequest expects.
        if (payType == 2) {
            PayInfo payInfo = new PayInfo();
            payInfo.orderNo = order.get(0);
            payInfo.productName = orderInfo.extraData;
            payInfo.amount = orderInfo.amount;
            PayChannelInfo channel = new PayChannelInfo();
            channel.id = order.get(0);
            // subList(1, size) drops the order id, leaving partner, seller, private key and notify
            // URL at indices 0 to 3 as AlipayRequest reads them; it is a view backed by order.
            channel.channels = order.subList(1, order.size());
            // The amount is passed as String.valueOf of orderInfo.amount, and AlipayRequest sends
            // that text as total_fee.
            new AlipayRequest(activity, payInfo, String.valueOf(orderInfo.amount), new ResultListener<String>() {
                @Override
                public void onResult(String msg) {
                    showResult(true, msg);
                }

                @Override
                public void onError(int code, String msg) {
                    showResult(false, msg);
                }
            }, channel).start();
        } else if (payType == 22) {
            // 银联结果由 onActivityResult 经 WeldeNo.handleCHPayStatus 交回 handleResult
            PayResultDispatcher.setDialogCallback(this);
            // order.get(1) is the UnionPay transaction number; this instance must already be
            // registered so the later result can reach it.
            UPPayAssistEx.startPay(activity, null, null, order.get(1), "00");
        } else if (payType == 23 || payType == 25) {
            // The plugin is set up on every launch and its receiver is replaced, so results go to
            // the latest PayLauncher.
            WechatPayPlugin plugin = WechatPayPlugin.getInstance();
            plugin.init(activity);
            plugin.setCallResultReceiver(new ReceivePayResult() {
                @Override
                public void onIpaynowTransResult(ResponseParams params) {
                    // A null params object counts as a failure. respCode "00" means success, "02"
                    // cancel, and any other code failure.
                    String code = params == null ? null : params.respCode;
                    if ("00".equals(code)) {
                        showResult(true, "支付成功");
                    } else {
                        showResult(false, "02".equals(code) ? "支付取消" : "支付失败");
                    }
                }
            });
            plugin.pay(order.get(1));
        } else {
            // Any other pay type needs no client step, so it is reported as paid and the page
            // reloads.
            showResult(true, "支付成功");
        }
    }

    // 银联支付结果
    @Override
    public void handleResult(Activity activity, Bundle data) {
        // "success" matches in any case, but "cancel" must match exactly; anything else, or a
        // missing pay_result, counts as failure.
        String payResult = data.getString("pay_result");
        if ("success".equalsIgnoreCase(payResult)) {
            showResult(true, "支付成功");
        } else {
            showResult(false, "cancel".equals(payResult) ? "支付取消" : "支付失败");
        }
    }

    final void showResult(boolean success, String msg) {
        // The toast uses the host's context, not the activity passed to handleResult.
        ToastUtil.showToast(host.getContext(), msg);
        if (success) {
            // The activity page reloads only after a success; failures and cancels just show the
            // toast.
            host.retryLoad();
        }
    }
}
