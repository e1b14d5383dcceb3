/*
 * Static accessors for per-device settings kept through PrefsUtils, each under a fixed key,
 * sometimes with an account or user name appended. Most pairs are a plain put and a get with a
 * default. A few add logic: incrementAuthPay caps a counter, saveLocation stores a value with its
 * time, and loadValidAccounts reads push records, deletes stale ones and groups the rest by
 * account. loadValidAccounts reads SdkSession's account list, so if that list is unset or empty it
 * deletes the records it checks instead of keeping them.
 */
package com.weldeno.account;

import android.content.Context;

import com.weldeno.moduel.login.AccountInfo;
import com.weldeno.util.WeldenoLog;
import com.weldeno.util.DeviceInfo;
import com.weldeno.util.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用户相关的参数存储
 */
public class UserPrefs {

    /**
     * 与账号相关的活动展示时间
     * 
     * @param context
     * @param account
     */
    public static void setActShowTime(Context context, String account) {
        // The account is appended to the key, so each account has its own time; getActShowTime
        // gives 0 for an account never marked.
        PrefsUtils.putLong(context, "act_show_time" + account, System.currentTimeMillis());
    }

    public static long getActShowTime(Context context, String account) {
        return PrefsUtils.getLong(context, "act_show_time" + account, 0);
    }

    //---------------更新URL相关数据------------------
    public static void setUpdateForce(Context context, int isForce) {
        PrefsUtils.putInt(context, "update_force_", isForce);
    }

    public static int getUpdateForce(Context context) {
        return PrefsUtils.getInt(context, "update_force_", 0);
    }

    public static void setUpdateVersion(Context context, float version) {
        PrefsUtils.putFloat(context, "update_version_", version);
    }

    public static float getUpdateVersion(Context context) {
        return PrefsUtils.getFloat(context, "update_version_", 0);
    }

    public static void setUpdateUrl(Context context, String url) {
        PrefsUtils.putString(context, "update_url_", url);
    }

    public static String getUpdateUrl(Context context) {
        return PrefsUtils.getString(context, "update_url_", "");
    }

    public static void setUpdateContent(Context context, String content) {
        PrefsUtils.putString(context, "update_content_", content);
    }

    public static String getUpdateContent(Context context) {
        return PrefsUtils.getString(context, "update_content_", "");
    }

    //---------------------------------------------

    /**
     * 累计支付次数，最多记到2
     * 
     * @param context
     */
    public static void incrementAuthPay(Context context) {
        // Caps the count at 2: 0 becomes 1, 1 becomes 2, and at 2 nothing is written.
        int pays = getAuthPay(context);
        if (pays <= 1) {
            pays++;
            PrefsUtils.putInt(context, "auth_pay_", pays);
        }
    }

    public static int getAuthPay(Context context) {
        return PrefsUtils.getInt(context, "auth_pay_", 0);
    }

    //---------------------------------------------

    /**
     * 记住用户的定位城市
     * 
     * @param context
     * @param location
     */
    public static void setLocationCity(Context context, String location) {
        PrefsUtils.putString(context, "location_city_", location);
    }

    public static String getLocationCity(Context context) {
        return PrefsUtils.getString(context, "location_city_", "");
    }

    //---------------------------------------------

    /**
     * 记住用户的定位信息及保存时间
     * 
     * @param context
     * @param code
     */
    public static void saveLocation(Context context, String code) {
        // The code and its save time are written together, so getLocationTime tells how old
        // getLocation's value is; both give 0 or an empty string if nothing was saved.
        PrefsUtils.putString(context, "location_", code);
        PrefsUtils.putLong(context, "location_lasttime_", System.currentTimeMillis());
    }

    public static long getLocationTime(Context context) {
        return PrefsUtils.getLong(context, "location_lasttime_", 0);
    }

    public static String getLocation(Context context) {
        return PrefsUtils.getString(context, "location_", "");
    }

    //---------------------------------------------

    /**
     * IMEI标记
     * 
     * @param context
     */
    public static void markImei(Context context) {
        PrefsUtils.putBoolean(context, "imei_", true);
    }

    public static boolean hasImei(Context context) {
        return PrefsUtils.getBoolean(context, "imei_", false);
    }

    //---------------------------------------------

    /**
     * 标记旧版数据库已检查过
     * 
     * @param context
     */
    public static void markOld(Context context) {
        // Set by LegacyDbMigrator before it migrates, so the migration is tried only once.
        PrefsUtils.putBoolean(context, "old_", true);
    }

    public static boolean isOld(Context context) {
        return PrefsUtils.getBoolean(context, "old_", false);
    }

    //---------------------------------------------

    /**
     * 记住启动页图片的url
     * 
     * @param context
     * @param url
     */
    public static void setAdUrl(Context context, String url) {
        PrefsUtils.putString(context, "ad_url_", url);
    }

    public static String getAdUrl(Context context) {
        // Unlike the update and location getters, the two ad getters default to null rather than
        // an empty string.
        return PrefsUtils.getString(context, "ad_url_", null);
    }

    /**
     * 记住启动页图片的链接
     */
    public static void setAdLink(Context context, String link) {
        PrefsUtils.putString(context, "ad_link_", link);
    }

    public static String getAdLink(Context context) {
        return PrefsUtils.getString(context, "ad_link_", null);
    }

    public static void markAdTime(Context context) {
        PrefsUtils.putLong(context, "ad_time_", System.currentTimeMillis());
    }

    public static long getAdTime(Context context) {
        return PrefsUtils.getLong(context, "ad_time_", 0);
    }

    //---------------------------------------------

    /**
     * 保存浮标的相关参数
     * 
     * @param context
     * @param filter 显隐
     * @param x 坐标
     * @param y 坐标
     */
    public static void saveFloatPosition(Context context, boolean filter, int x, int y) {
        PrefsUtils.putBoolean(context, "fil_", filter);
        PrefsUtils.putInt(context, "fx_", x);
        PrefsUtils.putInt(context, "fy_", y);
    }

    public static boolean isFloatFilterOn(Context context) {
        // Defaults when nothing has been saved: filter true, x 0, y 400.
        return PrefsUtils.getBoolean(context, "fil_", true);
    }

    public static int getFloatX(Context context) {
        return PrefsUtils.getInt(context, "fx_", 0);
    }

    public static int getFloatY(Context context) {
        return PrefsUtils.getInt(context, "fy_", 400);
    }

    //---------------------------------------------
    public static void setPayType(Context context, int payType) {
        PrefsUtils.putInt(context, "pt_", payType);
    }

    public static int getPayType(Context context, int defVal) {
        // The caller supplies the default, since none is fixed here.
        return PrefsUtils.getInt(context, "pt_", defVal);
    }

    //---------------------------------------------

    public static void setRegUser(Context context, String name, String pwd) {
        // Keyed by user name, so each name holds one value and a later call replaces it.
        PrefsUtils.putString(context, "reg_user_" + name, pwd);
    }

    public static String getRegUser(Context context, String name) {
        return PrefsUtils.getString(context, "reg_user_" + name, null);
    }

    public static void removeRegUser(Context context, String name) {
        PrefsUtils.removeValue(context, "reg_user_" + name);
    }

    //---------------------------------------------
    /**
     * 获取有效的推送记录（按用户名归类），同时移除无效记录
     * 
     * @param context
     * @param now 当前时间，晚于记录截止时间的视为过期
     * @return
     */
    public static Map<String, List<String>> loadValidAccounts(Context context, long now) {
        Map<String, List<String>> serversByAccount = null;

        List<String> servers;
        // Keys are read as server_user and values as enddt_msgType_param.
        Map<String, ?> values = PrefsUtils.getAllPushValues(context);
        Set<String> keys = values == null ? null : values.keySet();
        if (keys == null || keys.size() == 0) {

            //没有推送的信息，直接返回
            return null;
        } else {

            //移除已过期或用户名已不存在的推送信息
            try {
                List<String> names = getAccountNames();
                // The loop walks a copied array of keys, so removing records inside it doesn't
                // disturb the iteration.
                Object[] keyArray = keys.toArray();
                String key, user, server, info;
                String[] items;
                long enddt;
                String msgType, param;
                for (int i = keyArray.length - 1; i >= 0; i--) {
                    key = (String) keyArray[i];

                    // Splits only at the first underscore: key s1_ann_b gives server s1 and user
                    // ann_b.
                    items = key.split("_", 2);
                    server = items[0];
                    user = items[1];    //用户名

                    info = String.valueOf(values.get(key));

                    //拆解value字段内容
                    items = info.split("_", 3);
                    // Value 500_2_300 gives enddt 500, msgType "2" and param "300"; param keeps
                    // any later underscores.
                    enddt = Long.valueOf(items[0]);
                    msgType = items[1];
                    param = items[2];

                    //过期判断
                    if (now > enddt) {
                        // With now 600 and enddt 500 the record is deleted; with now 500 it is
                        // kept, because the test is strict.
                        PrefsUtils.removePushValue(context, key);
                        continue;
                    }

                    //用户是否存在
                    if (names == null || names.size() == 0) {
                        // With no known accounts, each remaining record is deleted, not just
                        // skipped.
                        PrefsUtils.removePushValue(context, key);
                        continue;
                    }
                    if (!names.contains(user)) {
                        PrefsUtils.removePushValue(context, key);
                        continue;
                    }

                    //类型2只保留参数时间为当天的记录
                    if ("2".equals(msgType)) {
                        // Type 2 records whose param time is not today are skipped but stay
                        // stored, unlike expired or orphaned ones.
                        enddt = Long.valueOf(param);
                        if (!DeviceInfo.isToday(enddt)) {
                            continue;
                        }
                    }

                    //归类
                    if (serversByAccount == null) {
                        serversByAccount = new HashMap<>();
                    }

                    // Appends the server to the user's list: keys s1_ann and s2_ann give ann
                    // mapped to a list holding s1 and s2.
                    servers = serversByAccount.get(user);
                    if (servers == null) {
                        servers = new ArrayList<>();
                    }
                    servers.add(server);
                    serversByAccount.put(user, servers);
                }
            } catch (Exception e) {
                // A malformed key or value, such as one with no underscore or a non-numeric time,
                // throws and ends the loop; the keys not yet reached stay unchecked, and what was
                // grouped so far is returned.
                WeldenoLog.logError(e.getMessage());
            }
        }
        // Null when nothing is stored or no record survives the checks.
        return serversByAccount;
    }

    /**
     * 获取用户名列表
     * 
     * @return
     */
    private static List<String> getAccountNames() {
        // Names come from SdkSession's in-memory account list, not from the database; null when
        // that list is unset or empty.
        SdkSession sm = SdkSession.getInstance();
        List<AccountInfo> users = sm.getAccountList();
        if (users != null && users.size() > 0) {
            List<String> names = new ArrayList<>();
            for (AccountInfo u : users) {
                names.add(u.username);
            }
            return names;
        }
        return null;
    }
}
