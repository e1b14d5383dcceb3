/*
 * Turns SDK lifecycle calls into coded marks and uploads them: init, registration, the several
 * login paths, payment, anti-addiction dialogs, account switch and exit. Paired calls share static
 * TimedEvent fields: a start method creates the timer, and a later success method stops it, posts
 * it alongside a plain mark and nulls the field. A success call without its start therefore posts
 * only the plain mark. Every post funnels into postData, which sends to the "stat/buryData" path
 * when online and otherwise writes to OfflineCache under the current session start time.
 * Successful uploads of cached data delete the matching cache files.
 */
package com.weldeno.moduel.bury;

import android.os.Build;
import android.text.TextUtils;

import com.weldeno.account.SdkSession;
import com.weldeno.callback.RequestConfig;
import com.weldeno.callback.RequestHelper;
import com.weldeno.callback.ResultListener;
import com.weldeno.util.WeldenoLog;
import com.weldeno.util.NetworkUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class EventTracker {
    final static String TAG = EventTracker.class.getSimpleName();
    /**
     * Created by init and consumed by initEnd, which clears both init fields after posting.
     */
    private static Event initEvent;
    private static TimedEvent initTimedEvent;
    /**
     * Started by initEnd with no code. Whichever of fastRegisterFromInit, autoLogin or
     * loginFromInit runs first finishes it with 701, 702 or 703 and clears it, so later calls post
     * only their plain mark.
     */
    private static TimedEvent fastRegisterEvent;
    private static TimedEvent autoLoginEvent;
    private static TimedEvent clickLoginEvent;
    private static TimedEvent fastLoginEvent;
    private static TimedEvent phoneLoginEvent;
    /**
     * Timer with code 709, started by fastRegisterFromInit, autoLogin or loginFromInit.
     * postLoginResult stops it and clears it whichever login path succeeded.
     */
    private static TimedEvent loginEvent;
    private static TimedEvent payEvent;
    /**
     * Holds the full file path, not a bare key. It is set in checkCurrentTimeLineData, and the
     * mode-2 success callback deletes that file and nulls this field.
     */
    static String timelineKey; // offline timeline key，上传成功时用来清理已提交的数据

    // 初始化开始 ==============================================================================================
    public static void init() {
        WeldenoLog.logDebug(TAG, "callInit");

        // Must run before the marks below are built, because their constructors read SessionTimer
        // and would otherwise carry the previous session's start time.
        SessionTimer.resetStartTime(); // 重置时间轴

        WeldenoLog.logDebug(TAG, "callInit timelint:" + SessionTimer.getStartTime());
        initEvent = new Event(101); // 初始化
        initTimedEvent = new TimedEvent(700); // 初始化接口耗时
    }
    // 初始化开始 ==============================================================================================



    // 初始化结束 ==============================================================================================
    public static void initEnd() {
        WeldenoLog.logDebug(TAG, "initEnd");
        // When both are present, the instant mark and the stopped 700 timer go out in one payload;
        // the other branches cover either half being missing.
        if (initEvent != null && initTimedEvent != null) { // 初始化: 开始-->结束
            postEvents(
                    initEvent,
                    initTimedEvent.stop()
            );
        } else if (initEvent != null) {
            postEvent(initEvent);
        } else if (initTimedEvent != null) {
            postEvent(initTimedEvent.stop());
        }

        initEvent = null;
        initTimedEvent = null;

        //////////////////// 初始化结束,之后可能会进行快速注册
        fastRegisterEvent = new TimedEvent(); // 快速注册尝试
        // Uploads cache files left by earlier sessions; the current session's file is excluded by
        // its key.
        checkOfflineData(); // 再次check离线数据
    }
    // 初始化结束 ==============================================================================================



    // 游客进行自动注册 ==========================================================================================
    public static void fastRegisterFromInit() {
        WeldenoLog.logDebug(TAG, "callFastRegisterFromInit");

        Event event = new Event(102);

        // finish assigns 701, so the timer spans from initEnd to this call, and it is posted
        // together with the 102 mark.
        if (fastRegisterEvent != null) { // 结束快速注册的尝试
            fastRegisterEvent
                    .finish(701);
            postEvents(
                    fastRegisterEvent,
                    event
            );
            fastRegisterEvent = null;
        } else {
            postEvent(
                    event
            );
        }

        ///////////// 开始登录
        loginEvent = new TimedEvent(709); // 开始登录接口耗时
    }

    public static void fastRegisterFromLogin() {
        WeldenoLog.logDebug(TAG, "callFastRegisterFromLogin");

        Event event = new Event(104);
        postEvent(
                event
        );
    }
    // 游客进行自动注册 ==========================================================================================



    // 用户使用自动登录 ========================================================================================
    public static void autoLogin() {
        WeldenoLog.logDebug(TAG, "callAutoLogin");

        Event event = new Event(110);

        // Same handoff as fastRegisterFromInit, but finishes with code 702.
        if (fastRegisterEvent != null) { // 结束快速注册的尝试
            fastRegisterEvent
                    .finish(702);
            postEvents(
                    fastRegisterEvent,
                    event
            );
            fastRegisterEvent = null;
        } else {
            postEvent(
                    event
            );
        }

        // Two timers run at once: autoLoginSuccess stops 704 as the attempt, and postLoginResult
        // stops 709 as the interface timing.
        autoLoginEvent = new TimedEvent(704); // 自动登陆尝试
        loginEvent = new TimedEvent(709); // 开始登陆接口耗时
    }
    // 用户使用自动登录 ========================================================================================



    // 点击调用从init调用登录 =========================================================================================
    public static void loginFromInit() {
        WeldenoLog.logDebug(TAG, "callLoginFromInit");

        Event event = new Event(105);

        // Same handoff, finishing with code 703.
        if (fastRegisterEvent != null) { // 结束快速注册的尝试
            fastRegisterEvent
                    .finish(703);
            postEvents(
                    fastRegisterEvent,
                    event
            );
            fastRegisterEvent = null;
        } else {
            postEvent(
                    event
            );
        }

        loginEvent = new TimedEvent(709); // 开始登录接口耗时
    }

    public static void loginFromFast() {
        WeldenoLog.logDebug(TAG, "callLoginFromFast");

        Event event = new Event(106);
        postEvent(
                event
        );
    }

    public static void loginFromPhone() {
        WeldenoLog.logDebug(TAG, "callLoginFromPhone");

        Event event = new Event(107);
        postEvent(
                event
        );
    }

    public static void loginFromAuto() {
        WeldenoLog.logDebug(TAG, "callLoginFromAuto");

        Event event = new Event(108);
        postEvent(
                event
        );
    }

    public static void phoneFromFast() {
        WeldenoLog.logDebug(TAG, "callPhoneFromFast");

        Event event = new Event(109);
        postEvent(
                event
        );
    }
    // 点击调用从init调用登录 =========================================================================================



    // 自动登录成功 ==============================================================================================
    public static void autoLoginSuccess() {
        WeldenoLog.logDebug(TAG, "callAutoLoginSuccess");

        // postLoginResult accepts a null timer and then posts only the 402 mark plus any running
        // 709 timer.
        postLoginResult(autoLoginEvent, 402);
        autoLoginEvent = null;
    }
    // 自动登录成功 ==============================================================================================



    // 普通登录 ----------------------------------------------------------------------------------------------------
    // 点击登录按钮
    public static void clickLogin() {
        WeldenoLog.logDebug(TAG, "callClickLogin");

        postEvent(
                new Event(400)
        );

        // loginSuccess stops this 705 timer; calling clickLogin twice restarts it.
        clickLoginEvent = new TimedEvent(705); // 开始登录接口耗时
    }

    // 登录成功
    public static void loginSuccess() {
        WeldenoLog.logDebug(TAG, "callLoginSuccess");

        postLoginResult(clickLoginEvent, 401);
        clickLoginEvent = null;
    }
    // 普通登录 ----------------------------------------------------------------------------------------------------



    // 快速登录 ----------------------------------------------------------------------------------------------------
    // 点击登录按钮
    public static void fastLogin() {
        WeldenoLog.logDebug(TAG, "callFastLogin");

        postEvent(
                new Event(300)
        );

        // fastLoginSuccess stops this 706 timer.
        fastLoginEvent = new TimedEvent(706); // 开始登录接口耗时
    }

    // 登录成功
    public static void fastLoginSuccess() {
        WeldenoLog.logDebug(TAG, "callFastLoginSuccess");

        postLoginResult(fastLoginEvent, 301);
        fastLoginEvent = null;
    }
    // 快速登录 ----------------------------------------------------------------------------------------------------



    // 手机登录 ----------------------------------------------------------------------------------------------------
    // 点击登录按钮
    public static void phoneLogin() {
        WeldenoLog.logDebug(TAG, "callPhoneLogin");

        postEvent(
                new Event(202)
        );

        // phoneLoginSuccess stops this 707 timer.
        phoneLoginEvent = new TimedEvent(707); // 开始登录接口耗时
    }

    // 登录成功
    public static void phoneLoginSuccess() {
        WeldenoLog.logDebug(TAG, "callPhoneLoginSuccess");

        postLoginResult(phoneLoginEvent, 203); // login结束
        phoneLoginEvent = null;
    }
    // 手机登录 ----------------------------------------------------------------------------------------------------



    // 公共的登录操作 ----------------------------------------------------------------------------------------------
    private static void postLoginResult(TimedEvent attemptEvent, int eventCode) {
        // The payload order is attempt timer, result mark, then 709 timer, and each missing timer
        // simply drops out. For example, clickLogin followed by loginSuccess with no 709 running
        // posts the stopped 705 timer and then the 401 mark.
        Event event = new Event(eventCode); // 登录尝试结束

        if (attemptEvent != null) { // 登录结束
            if (loginEvent != null) { // 登录接口success耗时
                postEvents(
                        attemptEvent.stop(),
                        event,
                        loginEvent.stop()
                );
            } else {
                postEvents(
                        attemptEvent.stop(),
                        event
                );
            }
        } else {
            if (loginEvent != null) { // 登录接口耗时
                postEvents(
                        event,
                        loginEvent.stop()
                );
            } else {
                postEvent(
                        event
                );
            }
        }

        // Cleared on every result, so a later login does not reuse this start time.
        loginEvent = null;

        ////////////////// 登录结束
        checkOfflineData(); // 再次check离线数据
    }
    // 公共的登录操作 ----------------------------------------------------------------------------------------------



    // 发送验证码 ==============================================================================================
    // 点击发送验证码
    public static void phoneSendMsg() {
        WeldenoLog.logDebug(TAG, "callPhoneSendMsg");

        postEvent(
                new Event(200)
        );
    }

    // 验证码发送成功
    public static void phoneSendMsgSuccess() {
        WeldenoLog.logDebug(TAG, "callPhoneSendMsgSuccess");

        postEvent(
                new Event(201)
        );
    }
    // 发送验证码 ==============================================================================================



    // 第三方登录 ==============================================================================================
    public static void qqLoginSuccess() {
        WeldenoLog.logDebug(TAG, "callQQLoginSuccess");

        postEvent(
                new Event(121)
        );
    }

    public static void weiboLoginSuccess() {
        WeldenoLog.logDebug(TAG, "callWeiboLoginSuccess");

        postEvent(
                new Event(131)
        );
    }

    public static void kf() {
        WeldenoLog.logDebug(TAG, "callKF");

        postEvent(
                new Event(140)
        );
    }
    // 第三方登录 ==============================================================================================



    // 充值 ====================================================================================================
    public static void pay() {
        WeldenoLog.logDebug(TAG, "callPay");

        postEvent(
                new Event(500)
        );
    }

    public static void payClick() {
        WeldenoLog.logDebug(TAG, "callPayClick");

        postEvent(
                new Event(501)
        );

        // paySuccess stops this 708 timer.
        payEvent = new TimedEvent(708);
    }

    public static void paySuccess() {
        WeldenoLog.logDebug(TAG, "callPaySuccess");

        Event event = new Event(502);

        // Without an earlier payClick, only the 502 mark is posted.
        if (payEvent != null) {
            postEvents(
                    event,
                    payEvent.stop()
            );
            payEvent = null;
        } else {
            postEvent(
                    event
            );
        }
    }
    // 充值 ====================================================================================================



    // 浮标操作时调用
    public static void floatAct() {
        WeldenoLog.logDebug(TAG, "callFloatAct");

        postEvent(
                new Event(606)
        );
    }



    // 防沉迷 ================================================================================================
    // 显示认证弹窗
    public static void showAuthDialog(boolean isForce, int authStatus) {
        WeldenoLog.logDebug(TAG, "showAuthDialog, isForce:" + isForce);
        // Forced dialogs use code 1000 and others use 1001; the auth status travels as the extra
        // string.
        if (isForce) {
            postEvent(
                    new Event(1000, String.valueOf(authStatus))
            );
        } else {
            postEvent(
                    new Event(1001, String.valueOf(authStatus))
            );
        }
    }

    // 取消认证
    public static void cancelAuthDialog(int authStatus) {
        WeldenoLog.logDebug(TAG, "cancelAuthDialog");
        postEvent(
                new Event(1002, String.valueOf(authStatus))
        );
    }

    // 认证完成
    public static void authSuccess(boolean isForce, int authStatus) {
        WeldenoLog.logDebug(TAG, "authSuccess, isForce:" + isForce);
        // Forced completion uses code 1003 and the other case uses 1004, again with the auth
        // status as extra.
        if (isForce) {
            postEvent(
                    new Event(1003, String.valueOf(authStatus))
            );
        } else {
            postEvent(
                    new Event(1004, String.valueOf(authStatus))
            );
        }
    }
    // 防沉迷 ================================================================================================



    // 切换帐号 ===============================================================================================
    public static void switchAccount() {
        WeldenoLog.logDebug(TAG, "switchAccount");

        postEvent(
                new Event(801)
        );
    }
    // 切换帐号 ===============================================================================================



    // 关闭游戏时调用
    public static void exit() {
        WeldenoLog.logDebug(TAG, "callExit");
        // Posts no mark of its own; it only re-uploads the current session's cache file.
        checkCurrentTimeLineData();
    }



    // 上传其他时间轴留下的离线数据
    private static void checkOfflineData() {
        WeldenoLog.logDebug(TAG, "checkOfflineData");
        // The callback fires only for non-empty merged content. Mode 1 makes postData skip
        // re-caching on failure and clear other sessions' files on success.
        OfflineCache.loadOfflineData(SessionTimer.getStartTimeString(), new ResultCallback() {
            @Override
            public void onResult(String content) {
                postData(content, 1);
            }
        });
    }

    private static void checkCurrentTimeLineData() {
        WeldenoLog.logDebug(TAG, "checkCurrentTimeLineData");
        // The path is computed now, before the asynchronous read, so it names the session that is
        // current at exit.
        final String timeline = OfflineCache.getCacheFilePath(SdkSession.getInstance().getContext(), SessionTimer.getStartTimeString());
        OfflineCache.readFileAsync(timeline, new ResultCallback() {
            @Override
            public void onResult(String content) {
                // A null context by callback time means the SDK has already exited, so the content
                // is only logged and not posted.
                if (SdkSession.getInstance().getContext() == null) {
                    WeldenoLog.logDebug(TAG, "checkCurrentTimeLineData null context,already exit, content:" + content);
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    WeldenoLog.logDebug(TAG, "checkCurrentTimeLineData no content");
                    return;
                }
                // Kept in a static field so the success listener knows which file to delete.
                timelineKey = timeline;
                postData(content, 2);
            }
        });
    }

    private static void postEvent(Event event) {
        if (event == null) {
            return;
        }
        postContent(event.toString());
    }

    private static void postEvents(Event... events) {
        // Guards the varargs array, which can be null only if a caller passes an explicit null.
        if (events == null || events.length == 0) {
            return;
        }
        postEventList(Arrays.asList(events));
    }

    private static void postEventList(List<Event> events) {
        if (events == null || events.size() == 0) {
            return;
        }
        postContent(Event.joinEvents(events));
    }

    private static void postContent(String content) {
        postData(content, 0);
    }

    /**
     * offlineMode is 0 for fresh marks, 1 for merged cache of other sessions, and 2 for this
     * session's cache file. Only mode 0 is written to cache, whether offline or after an error, so
     * cached data is never stored twice.
     */
    private static void postData(final String content, final int offlineMode) {
        WeldenoLog.logDebug(TAG, "post：" + content + ", offline_mode:" + offlineMode);
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // 如果无联网，保存为本地cache，等联网成功后再post
        if (!NetworkUtils.isNetworkAvailable(SdkSession.getInstance().getContext())) {
            WeldenoLog.logDebug(TAG, "post no network, offline_mode:" + offlineMode);
            // Cached data in modes 1 and 2 stays on disk untouched and is retried at the next
            // check.
            if (offlineMode == 0) {
                // Stored under the session start time, so checkOfflineData skips it during this
                // session; exit or a later session picks it up.
                OfflineCache.writeToCache(content, SessionTimer.getStartTime());
            }
            return;
        }

        // 联网，进行接口请求
        RequestConfig config = new RequestConfig();
        config.setPassportPath("stat/buryData");
        config.setTimeout(10000);
        config.addSessionParams();
        // toJsonArray gives null when the payload is shorter than four characters or does not end
        // in a comma.
        config.putParam("", Event.toJsonArray(content));
        config.putParam("", Build.MODEL);
        config.putParam("", NetworkUtils.getNetworkType(SdkSession.getInstance().getContext()));

        RequestHelper.sendMapAsync(config, new ResultListener<Map<String, String>>() {
            @Override
            public void onResult(Map<String, String> data) { // 结果返回
                WeldenoLog.logDebug(TAG, "post success：" + content + ", offline_mode:" + offlineMode);

                // Deletes every cache file except this session's, not only the files that were
                // merged.
                if (offlineMode == 1) { // 删除其他时间轴的缓存
                    OfflineCache.clearCacheExcept(SessionTimer.getStartTimeString());
                } else if (offlineMode == 2) { // 删除当前记录开始时间的缓存
                    // timelineKey is a full path, hence deleteFile rather than deleteCacheFile.
                    OfflineCache.deleteFile(timelineKey);
                    timelineKey = null;
                }

            }

            // 出错, error为错误信息
            @Override
            public void onError(int code, String error) {
                WeldenoLog.logError(TAG, "post failed:" + content + ", offline_mode:" + offlineMode + ", error:" + error);

                // A failed fresh payload is saved to this session's cache for a later retry.
                if (offlineMode == 0) { // 保存
                    OfflineCache.writeToCache(content, SessionTimer.getStartTime());
                }
            }
        });
    }
}
