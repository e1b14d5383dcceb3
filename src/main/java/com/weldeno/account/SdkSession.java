/*
 * Process-wide holder for session state shared across the SDK: the application context, app
 * credentials, the logged-in user, role data and cached account records. A lazily created
 * singleton carries most fields, while orientation and the account-switch flag and callback are
 * static, so they outlive clear(). After clear() drops the singleton, the next getInstance builds
 * a fresh one with default values, and ensureInit then gives it a context again. Fields are read
 * and written through plain getters and setters with no copying or checks.
 */
package com.weldeno.account;

import android.app.Activity;
import android.content.Context;

import com.weldeno.api.WeldeNo;
import com.weldeno.moduel.game.EnterGameInfo;
import com.weldeno.moduel.init.SourceInfo;
import com.weldeno.moduel.login.AccountInfo;
import com.weldeno.util.WeldenoLog;

import java.util.List;
import java.util.Map;

/**
 * SDK会话信息管理类
 */
public class SdkSession {

    /**
     * volatile lets the double-checked getInstance publish a fully built instance without taking
     * the lock on every read.
     */
    private static volatile SdkSession instance;
    /**
     * Static, so it survives clear(); isLandscape compares it with WeldeNo.LANDSCAPE.
     */
    private static int orientation;
    private Context context; //ApplicationContext

    private String sdkVersion = "2007100";

    private String identityType;
    private String payIdentityType;
    private String userName;
    private String appKey;
    private String deviceNo;
    private int appId;
    private String accountFace;
    private String userId;
    private String nickname;
    private String authIdentityFlag;
    private String bindMobileFlag;

    private String token;
    private String userFlag;
    private String macAddress;
    private EnterGameInfo enterGameInfo; //角色信息
    private Map<String, List<String>> serversByAccount;

    private int initStatus = 1;
    private long startTime;
    private SourceInfo initConfig; //初始化配置

    private String randomAccount;
    private List<AccountInfo> accountList;//当前设备上登录过的帐号记录
    /**
     * Static like switchCallback, so values set through WeldeNo.setSwitchEnable survive clear().
     */
    private static boolean switchEnabled; //切换帐号是否可用
    private static Runnable switchCallback;

    private SdkSession() {
    }

    public static SdkSession getInstance() {
        if (instance == null) {
            synchronized (SdkSession.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new SdkSession();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定ApplicationContext并记录屏幕方向
     *
     * @param activity
     */
    public static void initOrientation(Activity activity, int initCHDir) {
        bindAppContext(activity);
        // Stored as given; isLandscape is true only when it equals WeldeNo.LANDSCAPE (2).
        orientation = initCHDir;
    }

    /**
     * 绑定ApplicationContext
     *
     * @param activity
     */
    public static void initContext(Activity activity) {
        bindAppContext(activity);
    }

    /**
     * 释放单例及其缓存的数据
     */
    public static void clear() {
        synchronized (SdkSession.class) {
            if (instance != null) {
                // The cached map and account list are emptied in place before the instance is
                // dropped; since setters store the caller's objects by reference, anyone still
                // holding those collections sees them empty.
                if (instance.serversByAccount != null) {
                    instance.serversByAccount.clear();
                }
                if (instance.accountList != null) {
                    instance.accountList.clear();
                }
                instance.context = null;
            }
            instance = null;
        }
    }

    /**
     * 单例是否已释放
     *
     * @return
     */
    public static boolean isCleared() {
        synchronized (SdkSession.class) {
            return instance == null;
        }
    }

    public static void ensureInit(Activity activity) {
        // getInstance rebuilds the singleton after clear(), so a null context marks a cleared
        // session; only the context is restored here, and every other field keeps the fresh
        // instance's defaults.
        boolean clearFlag = getInstance().getContext() == null;
        if (clearFlag) {
            bindAppContext(activity);
        }
    }

    private static void bindAppContext(Activity activity) {
        SdkSession sm = getInstance();
        Context ctx = activity.getApplicationContext();
        // With no application context the activity itself is kept, so the session holds a
        // reference to that activity.
        if (ctx == null) {
            WeldenoLog.logError("init getApplicationContext null!!!");
            sm.context = activity;
        } else {
            sm.context = ctx;
        }
    }

    /**
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setAppKey(String key) {
        appKey = key;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * @return the orientation
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * 是否横屏
     *
     * @return
     */
    public boolean isLandscape() {
        // With orientation 2 this gives true; 1 (PORTRAIT) or any other value gives false.
        return orientation == WeldeNo.LANDSCAPE;
    }

    public int getInitStatus() {
        return initStatus;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setAppId(int id) {
        appId = id;
    }

    public int getAppId() {
        return appId;
    }

    /**
     * 设置初始化配置信息
     *
     * @param sInfo
     */
    public void setInitConfig(SourceInfo sInfo) {
        initConfig = sInfo;
    }

    public SourceInfo getInitConfig() {
        return initConfig;
    }

    public void setRandomAccount(String randomAccount) {
        this.randomAccount = randomAccount;
    }

    public String getRandomAccount() {
        return randomAccount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserName(String name) {
        userName = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * 当前设备上的登录记录
     *
     * @param userList
     */
    public void setAccountList(List<AccountInfo> userList) {
        // Stored by reference, so clear() later empties this same list.
        this.accountList = userList;
    }

    public List<AccountInfo> getAccountList() {
        return this.accountList;
    }

    /**
     * 是否有登录记录
     *
     * @return
     */
    public boolean hasAccounts() {
        // False for both a null list and an empty one.
        return accountList != null && accountList.size() > 0;
    }

    public void setEnterGameInfo(EnterGameInfo enterGameInfo) {
        this.enterGameInfo = enterGameInfo;
    }

    public EnterGameInfo getEnterGameInfo() {
        return enterGameInfo;
    }

    public void setBindMobileFlag(String bindMobileFlag) {
        this.bindMobileFlag = bindMobileFlag;
    }

    public boolean isMobileBound() {
        // Only the exact string "1" counts; null or any other value gives false.
        return "1".equals(bindMobileFlag);
    }

    /**
     * Stored by reference and emptied in place by clear().
     */
    public void setServersByAccount(Map<String, List<String>> serversByAccount) {
        this.serversByAccount = serversByAccount;
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAccountFace(String accountFace) {
        this.accountFace = accountFace;
    }

    public void setAuthIdentityFlag(String authIdentityFlag) {
        this.authIdentityFlag = authIdentityFlag;
    }

    public boolean isIdentityVerified() {
        // Same rule as isMobileBound: only "1" means verified.
        return "1".equals(authIdentityFlag);
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String type) {
        identityType = type;
    }

    public String getPayIdentityType() {
        return payIdentityType;
    }

    public void setPayIdentityType(String type) {
        payIdentityType = type;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public static void setSwitchEnabled(boolean switchEnabled) {
        // Writes a static field, so the value holds across clear() and across instances.
        SdkSession.switchEnabled = switchEnabled;
    }

    public static boolean isSwitchEnabled() {
        return switchEnabled;
    }

    public static void setSwitchCallback(Runnable runnable) {
        switchCallback = runnable;
    }

    public static Runnable getSwitchCallback() {
        return switchCallback;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
