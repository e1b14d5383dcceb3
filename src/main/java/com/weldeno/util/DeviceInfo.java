/*
 * Static helpers that read device identifiers, the carrier group and network addresses, build
 * timestamps and random ids, and hide the soft keyboard. Each method works on its own, with no
 * shared state, and several swallow failures and return a fallback such as null, "0" or an empty
 * string. getMacAddress relies on getLocalInetAddress to pick the interface.
 */
package com.weldeno.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class DeviceInfo {

	public static String getDeviceUniqueId(Context context) {

		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating with an empty string turns a null identifier into the text "null", so
		// hashCode below never throws.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider
				.Settings.Secure.ANDROID_ID);

		// The Android id hash forms the high 64 bits; the device id hash shifted into the upper
		// half and the SIM serial hash are OR-ed into the low 64 bits, and the MD5 of the UUID
		// text is returned.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) |
		                                                 tmSerial.hashCode());

		return CryptoUtils.md5(deviceUuid.toString());
	}

	/**
	 * 获得本机的IMEI号 <uses-permission android:name="android.permission.READ_PHONE_STATE" />
	 */
	public static String getImei(final Context context) {

		// 获取手机的IEMI号
		final TelephonyManager telephonyManager =
		(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		return "" + imei;
	}

	/**
	 * 运营商类型
	 */
	public static int getOperatorType(Context context) {
		// 声明变量
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String subscriberId = tm.getSubscriberId();

		int result = 0;
		// Returns 1, 2 or 3 by which prefix group the subscriber id starts with, and 0 when it is
		// empty, null or matches none.
		if (!TextUtils.isEmpty(subscriberId)) {
			if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002") ||
			    subscriberId.startsWith("46007")) {
				result = 1;
			}
			else if (subscriberId.startsWith("46001") || subscriberId.startsWith("46006")) {
				result = 2;
			}
			else if (subscriberId.startsWith("46003") || subscriberId.startsWith("46005")) {
				result = 3;
			}
		}

		return result;
	}

	public static String getTimestampSeconds() {

		String result = "0";
		try {
			// Formatting to whole seconds and parsing back drops the milliseconds, so the first 10
			// digits of the 13-digit millisecond value are whole seconds since the epoch.
			final Timestamp now = Timestamp.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			result = String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(now)).getTime()).substring
					(0, 10);
		}
		catch (Exception e) {
			result = "0";
		}
		return result;
	}

	public static void hideKeyboard(Context context, View view) {
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 所传递的年月日是否是今天
	 */
	public static boolean isToday(long date) {

		boolean result = false;
		// Times in the future are never today; otherwise year, month and day are compared in the
		// default time zone.
		if (date <= System.currentTimeMillis()) {

			Calendar today = Calendar.getInstance();
			Calendar target = Calendar.getInstance();
			target.setTimeInMillis(date);

			boolean yearEqual = today.get(Calendar.YEAR) == target.get(Calendar.YEAR);
			boolean monthEqual = today.get(Calendar.MONTH) == target.get(Calendar.MONTH);
			boolean dayEqual = today.get(Calendar.DAY_OF_MONTH) == target.get(Calendar.DAY_OF_MONTH);

			result = (yearEqual && monthEqual && dayEqual);
		}

		return result;
	}

	/**
	 * "ch" + 1位小写字母 + 6位随机数字
	 */
	public static String generateRandomId() {

		String result = "";
		try {
			final String alphabet = "abcdefghijklmnopqrstuvwxyz";
			result = "ch";

			Random rand = new Random();

			// 1位小写字母
			result += alphabet.charAt(rand.nextInt(26));

			// 6位随机数字
			result += randomSixDigits();
		}
		catch (Exception e) {
			result = "";
		}

		return result;
	}

	public static String randomSixDigits() {

		// Math.random() is in [0, 1), so the product lies in [100000, 1000000) and the int always
		// has six digits; for example 0.5 gives 5.5 times 100000, that is 550000.
		return String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
	}

	public static String getWifiMacAddress(Context context) {
		// 获取wifi服务
		WifiManager wifiService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// 获取当前连接信息
		WifiInfo wifiInfo = wifiService.getConnectionInfo();
		return wifiInfo != null ? wifiInfo.getMacAddress() : null;
	}

	/**
	 * 通过读写文件的方式 获取mac地址
	 */
	public static String getWlanMacFromShell() {
		String macSerial = null;
		String str = "";
		try {
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			// str starts as an empty string only to enter the loop; the first line read, trimmed,
			// is the result, and empty output leaves null.
			while (str != null) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
			input.close();
			pp.destroy();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		return macSerial;
	}

	/**
	 * @return 本机IPv4地址所在网卡的mac地址，获取失败时为null
	 *
	 */
	public static String getMacAddress() {
		String mac = null;
		try {
			// If no local address or interface is found, or it has no hardware address, the
			// resulting exception is swallowed and mac stays null.
			byte[] macBytes = NetworkInterface.getByInetAddress(getLocalInetAddress()).getHardwareAddress();

			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < macBytes.length; i++) {
				if (i != 0) {
					sb.append(':');
				}
				// Masking with 0xFF keeps negative bytes from sign-extending, so -1 gives "ff"
				// rather than "ffffffff".
				String s = Integer.toHexString(macBytes[i] & 0xFF);
				// 0 + s is string concatenation that pads a single digit, so 0x0A becomes "0a",
				// upper-cased below to "0A".
				sb.append(s.length() == 1 ? 0 + s : s);
			}

			mac = sb.toString().toUpperCase();
		}
		catch (Exception e) {

		}

		return mac;
	}

	public static InetAddress getLocalInetAddress() {

		InetAddress ip = null;
		try {
			// 列举
			Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
			while (en_netInterface.hasMoreElements()) {
				// 是否还有元素
				NetworkInterface ni = en_netInterface.nextElement();
				// 得到下一个元素
				Enumeration<InetAddress> en_ip = ni.getInetAddresses();
				// 得到一个ip地址的列举
				while (en_ip.hasMoreElements()) {

					ip = en_ip.nextElement();

					// Loopback addresses and any text containing a colon, that is IPv6, are
					// rejected, and ip is reset to null so a rejected address is never returned.
					if ((ip.isLoopbackAddress()) ||
					    (ip.getHostAddress().indexOf(":") != -1)) {
						ip = null;
						continue;
					}
					else {
						break;
					}
				}

				// Stops at the first interface that yielded an accepted address; if none is found,
				// or a SocketException occurs, null is returned.
				if (ip != null) {
					break;
				}
			}
		}
		catch (SocketException e) {
			e.printStackTrace();
		}
		return ip;
	}

	public static String getWlan0Mac() {

		try {
			List<NetworkInterface> interfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : interfaceList) {
				// Only the interface named wlan0, ignoring case, is used; if there is none, or on
				// any exception, null is returned.
				if (nif.getName().equalsIgnoreCase("wlan0")) {
					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null) {
						return null;
					}

					StringBuilder res = new StringBuilder();
					for (byte b : macBytes) {
						// %02X prints each byte as two upper-case hex digits, with negative bytes
						// shown unsigned, each followed by a colon; the trailing colon is then
						// removed, so {0x0A, 0xFF} gives "0A:FF".
						res.append(String.format("%02X:", b));
					}

					if (res.length() > 0) {
						res.deleteCharAt(res.length() - 1);
					}
					return res.toString();
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
