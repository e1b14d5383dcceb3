/*
 * Sends RequestConfig fields to the server as a single POST field named data, or loads them into a
 * WebView. Every path passes the config's map through encryptParams. The fields are sorted by key
 * and joined as key=value pairs with &, the session's app key is appended, and the uppercased MD5
 * digest is stored back into the map. The whole map is then written as JSON and Base64 encoded.
 * The async senders each pick the callback that parses their reply type; postSyncJson blocks and
 * returns a SyncResult.
 */
package com.weldeno.callback;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.weldeno.account.SdkSession;
import com.weldeno.moduel.game.GameApi;
import com.weldeno.util.WeldenoLog;
import com.weldeno.util.CryptoUtils;
import com.weldeno.util.ResponseJson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {
    private static final String TAG = RequestHelper.class.getSimpleName();

    /**
     * 发送POST请求
     */
    public static void sendJsonAsync(RequestConfig config, ResultListener<JSONObject> listener) {
        // Makes a new HttpUtils per call with the config's timeout; the callback keeps the config
        // and listener so it can resend after a token refresh.
        HttpUtils httpUtils = new HttpUtils(config.getTimeout());
        RequestParams params = buildParams(config.getParams());
        httpUtils.send(HttpRequest.HttpMethod.POST, config.getUrl(), params, new JsonObjectCallback(config, listener));
    }

    public static void sendJsonArrayAsync(RequestConfig config, ResultListener<JSONArray> listener) {
        HttpUtils httpUtils = new HttpUtils(config.getTimeout());
        RequestParams params = buildParams(config.getParams());
        httpUtils.send(HttpRequest.HttpMethod.POST, config.getUrl(), params, new JsonArrayCallback(config, listener));
    }

    public static void sendMapAsync(RequestConfig config, ResultListener<Map<String, String>> listener) {
        HttpUtils httpUtils = new HttpUtils(config.getTimeout());
        RequestParams params = buildParams(config.getParams());
        httpUtils.send(HttpRequest.HttpMethod.POST, config.getUrl(), params, new MapCallback(config, listener));
    }

    public static void sendStringAsync(RequestConfig config, ResultListener<String> listener) {
        HttpUtils httpUtils = new HttpUtils(config.getTimeout());
        RequestParams params = buildParams(config.getParams());
        httpUtils.send(HttpRequest.HttpMethod.POST, config.getUrl(), params, new BaseRequestCallback<String>(config, listener));
    }

    /**
     * Blocks the calling thread until the reply is read. Codes are -1 for an I/O failure, -2 for
     * an HttpException with a network message, -3 for an empty body, -4 for malformed JSON and -5
     * for a failed token refresh. Otherwise the server's code and message are returned, with data
     * set only for 200.
     */
    public static SyncResult<JSONObject> postSyncJson(RequestConfig config) {
        WeldenoLog.logDebug(TAG, "postSyncJson: url_" + config.getUrl());
        HttpUtils httpUtils = new HttpUtils(config.getTimeout());
        RequestParams params = buildParams(config.getParams());
        SyncResult<JSONObject> result = new SyncResult<>();
        String str = null;
        try {
            ResponseStream stream = httpUtils.sendSync(HttpRequest.HttpMethod.POST, config.getUrl(), params);
            try {
                str = stream.readString();
            } finally {
                // Closes the stream even when reading fails.
                stream.close();
            }
            if (TextUtils.isEmpty(str)) {
                result.code = -3;
                result.message = "";
            } else {
                JSONObject json = new JSONObject(str);
                result.code = ResponseJson.getCode(json);
                result.message = ResponseJson.getMsg(json);
                if (result.code == HttpStatus.SC_OK) {
                    result.data = ResponseJson.getDataObject(json);
                } else if (AuthErrorChecker.isTokenExpired(result.code, result.message)) {
                    // refreshTokenNow runs synchronously; on success the user fields are re-added
                    // with the new token before recursing, so the repeated request carries it.
                    if (GameApi.refreshTokenNow()) {
                        config.addUserParams();
                        config.clearPendingParam();
                        return postSyncJson(config); // 重试请求
                    } else {
                        result.code = -5;
                        result.message = result.message;
                    }
                }
            }
        } catch (IOException e) {
            result.code = -1;
            result.message = "";
            WeldenoLog.logError(TAG, "postSync IOException_" + e.getMessage());
        } catch (JSONException e) {
            result.code = -4;
            result.message = "";
            WeldenoLog.logError(TAG, "postSyncJson: JSONException_" + e.getMessage() + ", result_" + str);
        } catch (HttpException e) {
            result.code = -2;
            result.message = getErrorMessage(e, null);
            WeldenoLog.logError(TAG, "postSync HttpException_" + e.getMessage());
        }
        WeldenoLog.logDebug(TAG, "postSync: result_" + str + ", msg:" + result.message);
        return result;
    }

    public static void postWebView(WebView webView, RequestConfig config) {
        // Sends the encoded fields as a URL-encoded data form body in a WebView POST.
        String data = "data=" + Uri.encode(encryptParams(config.getParams()));
        webView.postUrl(config.getUrl(), data.getBytes());
    }

    public static void loadWebView(WebView webView, RequestConfig config) {
        String data = Uri.encode(encryptParams(config.getParams()));
        String url = config.getUrl() + "?data=" + data;
        try {
            // If the URL already has a query, appending "?data=" puts the value inside an existing
            // parameter. For example, page?a=1 becomes page?a=1?data=X, where the data parameter
            // is missing, so the URL is rebuilt as page?a=1&data=X. Parse failures are printed,
            // and the first form is kept.
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String queryData = uri.getQueryParameter("data");
                if (TextUtils.isEmpty(queryData)) {
                    url = config.getUrl() + "&data=" + data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.loadUrl(url);
    }

    /**
     * Returns the same signed Base64 text that is sent as the data field, and it also puts the
     * signature into the config's map.
     */
    public static String buildData(RequestConfig config) {
        return encryptParams(config.getParams());
    }

    private static RequestParams buildParams(Map<String, String> params) {
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("data", encryptParams(params));
        return rp;
    }

    private static String encryptParams(Map<String, String> params) {
        String paramString = joinParams(params);
        WeldenoLog.logDebug(TAG, "post: params_" + paramString);
        String sign = sign(paramString);
        // Stores the signature in the caller's own map after the signing string is built, so the
        // encoded JSON carries it alongside the fields.
        params.put("", sign);
        return CryptoUtils.base64EncodeString(new JSONObject(params).toString());
    }

    private static String sign(String paramString) {
        paramString += SdkSession.getInstance().getAppKey();
        return CryptoUtils.md5(paramString).toUpperCase(Locale.ENGLISH);
    }

    private static String joinParams(Map<String, String> params) {
        // An empty map joins to an empty string, so the signature then covers only the app key.
        if (params == null || params.size() == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        Object[] keys = params.keySet().toArray();
        // Sorting by key makes the joined text, and so the signature, independent of HashMap
        // order. For example, {b=2, a=1} joins as a=1&b=2, and with app key K the digest is taken
        // over a=1&b=2K.
        Arrays.sort(keys);
        for (int i = 0; i < keys.length; i++) {
            if (i != 0) {
                builder.append("&");
            }
            Object key = keys[i];
            builder.append(key).append("=").append(params.get(key));
        }
        return builder.toString();
    }

    /**
     * Turns a request failure into a message for the user. With an exception, its cause chooses
     * the text: an unknown host, a connect timeout and a socket timeout each get a network-check
     * message tagged 101, 102 or 103. Without an exception, a non-empty errorMsg is logged.
     */
    public static String getErrorMessage(HttpException e, String errorMsg){
        String error = "";
        if (e != null) {
            WeldenoLog.logError(TAG, "Request Exception:" + e.getMessage());
            Throwable cause = e.getCause();
            if (cause != null) {
                if (cause instanceof UnknownHostException) {
                    error = "您的网络可能有问题,请确认连接上有效网络后重试(101)";
                } else if (cause instanceof ConnectTimeoutException) {
                    error = "连接超时,您的网络可能有问题,请确认连接上有效网络后重试(102)";
                } else if (cause instanceof SocketTimeoutException) {
                    error = "请求超时,您的网络可能有问题,请确认连接上有效网络后重试(103)";
                } else if (cause instanceof NoHttpResponseException) {
                    error = "";
                } else {
                    error = "";
                }
            } else {
                error = "";
            }
        } else if(!TextUtils.isEmpty(errorMsg)) {
            error = "";
            WeldenoLog.logError(TAG, "Request Exception errorMsg: " + errorMsg);

            String _error = errorMsg.toLowerCase(Locale.ENGLISH);
            if (_error.contains("java") || _error.contains("exception") || _error.contains(".net") || _error.contains("java")) {
                error = "";
            }
        }
        return error;
    }
}
