/*
 * Sends URL-encoded form posts with 10-second connect and read timeouts. getPostParams builds the
 * body from a map, and doPost writes it, requires HTTP 200 and returns the response text decoded
 * as UTF-8.
 */
package com.meldelia.seabattle.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 简单的表单POST
 */
public class HttpUtils {
	private static final int TIMEOUT = 10 * 1000;

	/** 拼成 key1=value1&key2=value2 的表单，值按UTF-8编码 */
	public StringBuffer getPostParams(Map<String, String> params) {
		StringBuffer sb = new StringBuffer();
		try {
			// Pairs follow the map's iteration order. Keys are appended without encoding and null
			// values become empty, e.g. {a: "x y", b: null} gives "a=x+y&b=".
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(entry.getKey()).append('=');
				sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			GameLog.logError("getPostParams: " + e.toString());
		}
		return sb;
	}

	/** POST表单，返回应答内容；非200时抛出IOException */
	public String doPost(String urlString, StringBuffer params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(params.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Any status other than 200, even another 2xx code, becomes an IOException naming the
			// code and URL.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + urlString);
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DeviceUtil.copyStream(conn.getInputStream(), bos);
			return bos.toString("UTF-8");
		} finally {
			// disconnect runs on every path, including when a non-200 status throws.
			conn.disconnect();
		}
	}
}
