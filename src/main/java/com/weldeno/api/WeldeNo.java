/*
 * Static entry point that game code calls for SDK features: init, login, role reporting, payment,
 * exit, account switching and promotion popups. Most methods first call SdkSession.ensureInit so a
 * cleared session gets its context back, then set shared state such as session fields and popup or
 * pay-dispatcher settings before handing off to the module that shows the UI. enterGame and
 * updateLevel both write into the EnterGameInfo kept on SdkSession, so updateLevel keeps the
 * server fields an earlier enterGame set. handleBackAction and switchAccount both call
 * SessionUtils.releaseModules before their flows continue.
 */
package com.weldeno.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weldeno.account.SdkSession;
import com.weldeno.callback.ResultListener;
import com.weldeno.moduel.bury.EventTracker;
import com.weldeno.moduel.floatview.FloatMenuDialog;
import com.weldeno.moduel.game.EnterGameHelper;
import com.weldeno.moduel.game.EnterGameInfo;
import com.weldeno.moduel.init.SdkInitializer;
import com.weldeno.moduel.init.SwitchAccountInit;
import com.weldeno.moduel.login.LoginDialogLauncher;
import com.weldeno.moduel.pay.PayDialog;
import com.weldeno.moduel.pay.PayInfo;
import com.weldeno.moduel.pay.PayResultDispatcher;
import com.weldeno.moduel.popup.PopupManager;
import com.weldeno.moduel.gift.GiftPromoController;
import com.weldeno.moduel.session.ExitDialog;
import com.weldeno.moduel.session.SessionUtils;
import com.weldeno.ui.widget.ToastUtil;
import com.weldeno.util.NetworkUtils;

/**
 * SDK入口类
 *
 */
public class WeldeNo {
    /**
     * SdkSession.isLandscape compares the stored orientation with LANDSCAPE.
     */
    public static final int PORTRAIT = 1;

    public static final int LANDSCAPE = 2;

    private WeldeNo() {
        // Throwing here also stops an instance being created through reflection.
        throw new WeldeNoException();
    }

    /**
     * 初始化SDK
     *
     * @param activity 当前游戏的Activity
     * @param orientation 横竖屏设置
     * @param callBack 初始化回调
     */
    public static void init(Activity activity, int orientation, InitCallBack callBack) {
        if (activity == null) {
            throw new WeldeNoException("Argument 'activity' in Methed 'WeldeNo.init' can't be null !!!");
        }
        // Without a network only a toast is shown; initialization still starts.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, "请检查当前的网络");
        }
        SdkInitializer.start(activity, orientation, callBack);
    }

    /**
     * SDK登录接口
     *
     * @param loginCallBack 登录回调
     * @param cancelable 登录窗口是否可取消
     */
    public static void login(Activity activity, LoginCallBack loginCallBack, boolean cancelable) {
        // This overload always passes popupEnabled as true.
        login(activity, loginCallBack, cancelable, true);
    }

    /**
     * SDK登录接口
     *
     * @param loginCallBack 登录回调
     * @param cancelable 登录窗口是否可取消
     * @param popupEnabled 是否显示活动窗口
     */
    public static void login(Activity activity, LoginCallBack loginCallBack, boolean cancelable,
                             boolean popupEnabled) {
        SdkSession.ensureInit(activity);
        // The popup setting is stored before the login dialog launches.
        PopupManager.setEnabled(popupEnabled);
        LoginDialogLauncher.launch(activity, loginCallBack, cancelable);
    }

    /**
     * 登录游戏/切换帐号后，上传角色信息
     *
     * @param context 当前Activity
     * @param serverName 游戏服务器名字
     * @param serverId 游戏区服id
     * @param playerName 角色名
     * @param playerId 角色id
     * @param playerLevel 角色等级
     */
    public static void enterGame(Activity context, String serverName, String serverId,
                                 String playerName, String playerId, int playerLevel, EnterGameCallBack callBack) {
        // The existing EnterGameInfo is reused, so fields not set here survive; a new one is made
        // only when none exists.
        EnterGameInfo egi = SdkSession.getInstance().getEnterGameInfo();
        if (egi == null) {
            egi = new EnterGameInfo();
        }
        egi.serverName = serverName;
        egi.serverId = serverId;
        egi.roleName = playerName;
        egi.roleId = playerId;
        // Level is stored as text, so 35 becomes "35".
        egi.level = String.valueOf(playerLevel);
        SdkSession.getInstance().setEnterGameInfo(egi);
        EnterGameHelper.enterGame(context, callBack, false);
    }

    /**
     * 简单角色升级接口
     *
     * @param playerId 玩家角色
     * @param playerLevel 角色等级
     * @param callBack 更新角色回调
     */
    public static void updateLevel(String playerId, int playerLevel, UpdateRoleCallBack callBack) {
        EnterGameInfo egi = SdkSession.getInstance().getEnterGameInfo();
        if (egi == null) {
            egi = new EnterGameInfo();
        }
        // Only role id and level change; server name, server id and role name keep what the last
        // enterGame set, or stay null on a new object.
        egi.roleId = playerId;
        egi.level = String.valueOf(playerLevel);
        SdkSession.getInstance().setEnterGameInfo(egi);
        EnterGameHelper.updateRole(callBack);
    }

    /**
     * 弹出退出确认框，确认或关闭后释放SDK模块并回调ExitCallBack
     *
     * @param exitCallBack 退出回调
     */
    public static void handleBackAction(Activity context, final ExitCallBack exitCallBack) {
        SdkSession.ensureInit(context);
        ExitDialog dialog = new ExitDialog(context, new ResultListener<String>() {

            // Captures the callback so both outcomes reach it; a null callback is skipped.
            private final ExitCallBack callback = exitCallBack;

            @Override
            public void onResult(String result) {
                // Confirming and failing take the same path: modules are released first, then exit
                // is reported.
                notifyExit();
            }

            @Override
            public void onError(int code, String error) {
                notifyExit();
            }

            private void notifyExit() {
                SessionUtils.releaseModules();
                if (callback != null) {
                    callback.exit();
                }
            }
        });
        dialog.show();
    }

    /**
     * 切换帐号接口
     *
     * @param switchAccountCallBack 切换帐号回调
     */
    public static void switchAccount(Activity activity, SwitchAccountCallBack switchAccountCallBack) {
        // Modules are released before the switch flow starts.
        SessionUtils.releaseModules();
        SwitchAccountInit.start(activity, switchAccountCallBack);
    }

    /**
     * 在线充值
     *
     * @param context 当前Activity
     * @param productName 游戏内商品名称
     * @param price 商品价格
     * @param productNum 商品数量
     * @param orderId 订单号
     * @param notifyUrl 支付回调地址
     * @param payCallBack 支付回调
     */
    public static void onlinePay(Activity context, String productName, float price, int productNum,
                                 String orderId, String notifyUrl, PayCallBack payCallBack) {
        SdkSession.ensureInit(context);
        EventTracker.pay();
        // Mode 0 and payCallBack are set on the dispatcher before the dialog opens.
        PayResultDispatcher.setMode(0);
        PayResultDispatcher.setCallback(payCallBack);
        PayInfo payInfo = new PayInfo();
        payInfo.productName = productName;
        payInfo.amount = price;
        payInfo.quantity = productNum;
        payInfo.orderNo = orderId;
        payInfo.notifyUrl = notifyUrl;
        PayDialog dialog = new PayDialog(context, payInfo);
        dialog.show();
    }

    /**
     * 处理充值完成后的回调，在充值Activity的onActivityResult方法中调用。<br>
     * 其中参数中的data可从给onActivityResult方法的参数data传入
     */
    public static void handleCHPayStatus(Activity activity, Intent data, int requestCode, int resultCode) {
        SdkSession.ensureInit(activity);
        // The float menu gets every activity result; only results whose data has non-null extras
        // also reach the pay dispatcher.
        FloatMenuDialog.dispatchActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle b = data.getExtras();
            if (b != null) {
                PayResultDispatcher.handleActivityCreated(activity, b);
            }
        }
    }

    /**
     * 横竖屏方向改变 横竖屏相互转换时由游戏方来调用通知SDK
     *
     */
    public static void orientationChanged(Activity activity) {
        // Only rebinds the context after a clear; the stored orientation is not changed.
        SdkSession.ensureInit(activity);
    }

    /**
     * 展示活动弹窗
     */
    public static void showActDialog(Activity activity) {
        SdkSession.ensureInit(activity);
        PopupManager.show(activity);
    }

    /**
     * 设置允许和不允许切换帐号
     *
     * @param enable 设置切换帐号的可用状态
     * @param runnable 切换帐号相关的回调
     */
    public static void setSwitchEnable(boolean enable, Runnable runnable) {
        // Both values are static on SdkSession, so they survive SdkSession.clear().
        SdkSession.setSwitchEnabled(enable);
        SdkSession.setSwitchCallback(runnable);
    }

    /**
     * 获取当前使用的AppId
     *
     * @return appId
     */
    public static int getAppId() {
        // Gives 0 until setAppId is called on the current session instance, including after a
        // clear().
        return SdkSession.getInstance().getAppId();
    }

    /**
     * 获取当前使用的AppKey
     *
     * @return appKey
     */
    public static String getAppKey() {
        // Null until set, and null again after SdkSession.clear().
        return SdkSession.getInstance().getAppKey();
    }

    /**
     * 设置客户端礼包推广弹窗延迟时间（单位：毫秒）
     *
     * @param timeoutMillis
     */
    public static void configAppRcmdDelayTime(final long timeoutMillis) {
        GiftPromoController.setTimeoutMillis(timeoutMillis);
    }

    /**
     * 设置客户端礼包推广弹窗开关
     *
     * @param enabled
     */
    public static void configAppRcmdEnable(final boolean enabled) {
        GiftPromoController.setEnabled(enabled);
    }

    /**
     * 弹出礼包推广弹窗
     * @param activity
     */
    public static void showAppRcmdDialog(Activity activity) {
        GiftPromoController.showGiftDialog(activity);
    }
}
