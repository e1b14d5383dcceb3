/*
 * Gathers SDK and game details into one multi-line string and shows it as a single toast. It reads
 * the session for the SDK version, init source config, app id and app key, and the package manager
 * for the game's version name and code; getBuildDate() adds a fixed build stamp.
 */
package com.weldeno.moduel.session;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.weldeno.account.SdkSession;
import com.weldeno.moduel.init.SourceInfo;
import com.weldeno.ui.widget.ToastUtil;

/**
 * Displays SDK and game version info via toast.
 */
public class SdkInfo {

    private static String getBuildDate() {
        return "201801041816";
    }

    public static void showSdkInfo(Context context) {
        StringBuilder buffer = new StringBuilder();
        SdkSession session = SdkSession.getInstance();

        buffer.append("sdk版本(Juhe):" + session.getSdkVersion());
        buffer.append("\n日期:" + getBuildDate());
        buffer.append("\n游戏包名:" + context.getPackageName());

        // getPackageInfo() returns null after any failure, and then both version lines are left
        // out.
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            buffer.append("\n游戏版本Name:" + packageInfo.versionName);
            buffer.append("\n游戏版本Code:" + packageInfo.versionCode);
        }

        // The three source lines appear only when the session holds an init config.
        SourceInfo sourceInfo = session.getInitConfig();
        if (sourceInfo != null) {
            buffer.append("\nSourceId:" + sourceInfo.sourceId);
            buffer.append("\nUserId:" + sourceInfo.userId);
            buffer.append("\nSourceVersion:" + sourceInfo.version);
        }

        buffer.append("\nAppId:" + session.getAppId());
        buffer.append("\nAppKey:" + session.getAppKey());

        ToastUtil.showToast(context, buffer.toString());
    }

    /**
     * Catches every exception, so the caller gets null instead of a thrown error.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }
}
