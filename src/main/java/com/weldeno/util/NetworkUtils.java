/*
 * Asks the connectivity service about the active network: one method tells whether it exists and
 * is available, the other names its kind. Wi-Fi gives "wifi"; any other active connection is
 * classed by the telephony service's network type as "2g", "3g", "3.5g" or "4g". A null or missing
 * service, an exception or an unmatched type yields false or an empty string.
 */
package com.weldeno.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

	/**
	 * 判断当前连网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		try {
			// 获取网路连接管理器
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return false;
			}
			// 获取当前网络状态信息
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// A connection that exists but is not available falls through to false.
			if (info != null && info.isAvailable()) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 获取网络类型
	 * 
	 * @param context
	 * 
	 * @return wifi 2g 3g 3.5g 4g
	 */
	public static String getNetworkType(Context context) {
		String networkType = "";
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				// 获取当前网络状态信息
				NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();
				// No active network leaves the result as the empty string.
				if (networkInfo != null) {
					// 网络可用则返回
					if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						// WIFI连接
						networkType = "wifi";
					} else {
						// Every non-Wi-Fi active connection reaches this branch, not only mobile
						// ones, and is classed by the telephony radio type.
						TelephonyManager telephonyManager = (TelephonyManager) context
								.getSystemService(Context.TELEPHONY_SERVICE);

						if (telephonyManager != null) {
							int currentNetworkType = telephonyManager
									.getNetworkType();

							switch (currentNetworkType) {
							case TelephonyManager.NETWORK_TYPE_1xRTT:
							case TelephonyManager.NETWORK_TYPE_CDMA:
							case TelephonyManager.NETWORK_TYPE_EDGE:
							case TelephonyManager.NETWORK_TYPE_GPRS:
							case TelephonyManager.NETWORK_TYPE_IDEN:
								networkType = "2g";
								break;
							// HSPA and HSPA+ count as "3g", while HSDPA and HSUPA get the separate
							// "3.5g" label.
							case TelephonyManager.NETWORK_TYPE_UMTS:
							case TelephonyManager.NETWORK_TYPE_EVDO_0:
							case TelephonyManager.NETWORK_TYPE_EVDO_A:
							case TelephonyManager.NETWORK_TYPE_HSPA:
							case TelephonyManager.NETWORK_TYPE_EVDO_B:
							case TelephonyManager.NETWORK_TYPE_EHRPD:
							case TelephonyManager.NETWORK_TYPE_HSPAP:
								networkType = "3g";
								break;
							case TelephonyManager.NETWORK_TYPE_HSDPA:
							case TelephonyManager.NETWORK_TYPE_HSUPA:
								networkType = "3.5g";
								break;
							case TelephonyManager.NETWORK_TYPE_LTE:
								networkType = "4g";
								break;
							// Unknown and unlisted radio types return an empty string, the same as
							// having no network.
							case TelephonyManager.NETWORK_TYPE_UNKNOWN:
							default:
								networkType = "";
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return networkType;
	}
}
