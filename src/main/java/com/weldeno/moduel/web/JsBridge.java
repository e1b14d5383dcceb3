/*
 * Methods exposed to page JavaScript. Reload and toast requests are posted to the UI thread, and
 * URLs can be opened in an external browser. Getters read session values, stored credentials are
 * handed only to pages on SDK hosts, and a JSON order starts a payment. Calls arrive on a WebView
 * background thread, so UI work goes through webView.post while getters read SdkSession directly.
 * The context comes from the float controller and must be an Activity for actPay.
 */
package com.weldeno.moduel.web;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.weldeno.account.SdkSession;
import com.weldeno.account.UserDao;
import com.weldeno.moduel.floatview.WebFloatController;
import com.weldeno.moduel.login.AccountInfo;
import com.weldeno.moduel.popup.CardOrderInfo;
import com.weldeno.moduel.popup.PayLauncher;
import com.weldeno.ui.widget.ToastUtil;
import com.weldeno.util.NetworkUtils;

import org.json.JSONObject;

/**
 * <功能描述> WebView与JS交互接口类
 */

public class JsBridge {

    /**
     * Float window controller; it supplies the context and is passed on to PayLauncher.
     */
    private WebFloatController host;

    CHWebView webView;

    Context context;

    public JsBridge(CHWebView webView, WebFloatController floatWindow) {
        host = floatWindow;
        this.webView = webView;
        context = host.getContext();
    }

    /**
     * 实现js调用Android的重新加载页面的方法
     */
    @JavascriptInterface
    public void reload(final boolean retryLastError) {
        // JavaScript interface calls do not run on the UI thread, so loading and reloading are
        // posted to the view.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // With true, the last failed URL is reloaded only when the network is up and a
                // failed URL is recorded; otherwise nothing happens. With false, the current page
                // is reloaded, which may be the error page.
                if (retryLastError) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        String url = webView.getLastErrorUrl();
                        if (!TextUtils.isEmpty(url)) {
                            webView.loadUrl(url);
                        }
                    }
                } else {
                    webView.reload();
                }
            }
        });
    }

    /**
     * js调用的拨打电话接口，当前不做处理
     */
    @JavascriptInterface
    public void call(final String tel) {
    }

    /**
     * 实现js调用Android显示Toast的方法
     */
    @JavascriptInterface
    public void toast(final String message) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(context, message);
            }
        });
    }

    /**
     * H5在SDK中遇到问题 跳转到浏览器情况
     */
    @JavascriptInterface
    public void openByBrowser(final String url) {
        // Runs directly on the bridge thread, and the flag saying whether an app was found is
        // dropped.
        CHWebView.openWithExternalApp(this.context, url);
    }

    /**
     * SDK版本号
     */
    @JavascriptInterface
    public String getSdkVersion() {
        SdkSession session = SdkSession.getInstance();
        return session.getSdkVersion();
    }

    /**
     * AppKey
     */
    @JavascriptInterface
    public String getAppKey() {
        SdkSession session = SdkSession.getInstance();
        return session.getAppKey();
    }

    /**
     * 获取销屏方向
     */
    @JavascriptInterface
    public int getOrientation() {
        SdkSession session = SdkSession.getInstance();
        return session.getOrientation();
    }

    /**
     * 游戏id
     */
    @JavascriptInterface
    public int getAppId() {
        SdkSession session = SdkSession.getInstance();
        return session.getAppId();
    }

    /**
     * 设备号
     */
    @JavascriptInterface
    public String getDeviceNo() {
        SdkSession session = SdkSession.getInstance();
        return session.getDeviceNo();
    }

    /**
     * 平台Token
     */
    @JavascriptInterface
    public String getToken() {
        SdkSession session = SdkSession.getInstance();
        return session.getToken();
    }

    /**
     * 平台统一用户ID
     */
    @JavascriptInterface
    public String getUserId() {
        SdkSession session = SdkSession.getInstance();
        return session.getUserId();
    }

    /**
     * 用户名
     */
    @JavascriptInterface
    public String getUserName() {
        SdkSession session = SdkSession.getInstance();
        return session.getUserName();
    }

    /**
     * 用户自动登陆令牌来源字符
     */
    @JavascriptInterface
    public String getPwd() {
        if (!webView.isSdkPage()) { // 只交给SDK自己的页面
            return null;
        }
        SdkSession session = SdkSession.getInstance();
        String userName = session.getUserName();
        // Looks up the stored account for the session's current user name; the result is null if
        // no account is stored.
        AccountInfo accountInfo = UserDao.findUserByName(context, userName);
        return accountInfo != null ? accountInfo.password : null;
    }

    /**
     * 用户的自动登陆令牌
     */
    @JavascriptInterface
    public String getAutoToken() {
        if (!webView.isSdkPage()) { // 只交给SDK自己的页面
            return null;
        }
        SdkSession session = SdkSession.getInstance();
        String userName = session.getUserName();
        AccountInfo accountInfo = UserDao.findUserByName(context, userName);
        return accountInfo != null ? accountInfo.authToken : null;
    }

    /**
     * 统一支付入口
     */
    @JavascriptInterface
    public void actPay(String orderInfo) {
        try {
            // Malformed JSON or any failure while launching is caught and only logged, so the page
            // gets no error back.
            JSONObject object = new JSONObject(orderInfo);
            CardOrderInfo payInfo = new CardOrderInfo();
            // The opt getters default missing keys to 0 or an empty string. Example:
            // {"type":1,"money":6} gives payType 1, amount 6 and empty strings for the rest.
            payInfo.payType = object.optInt("type");
            payInfo.amount = object.optInt("money");
            payInfo.extraData = object.optString("money_desc");
            payInfo.memberId = object.optString("msg_id");
            payInfo.rewardId = object.optString("rwi");
            // The context is cast to Activity; a non-Activity context throws here, and the catch
            // swallows the exception.
            PayLauncher payLauncher = new PayLauncher((Activity) context, payInfo, host);
            payLauncher.launch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
