/*
 * Fetches the app download link from the passport service and passes it to the listener. A missing
 * map or an empty app_down_url goes through the same onError path as a request failure, with code
 * 0 and an empty message, so callers see exactly one outcome.
 */
package com.weldeno.moduel.gift;

import android.text.TextUtils;

import com.weldeno.callback.RequestConfig;
import com.weldeno.callback.RequestHelper;
import com.weldeno.callback.ResultListener;

import java.util.Map;

public class DownloadUrlFetcher {

    public static void fetchAppDownloadUrl(final ResultListener<String> listener) {
        RequestConfig config = new RequestConfig();
        config.setUrl("https://passport-sdk.vendor.example/sdk/appDownUrl");
        config.addSessionParams();
        config.addPhoneParams();
        config.addInitParams(true, false);

        RequestHelper.sendMapAsync(config, new ResultListener<Map<String, String>>() {
            @Override
            public void onResult(Map<String, String> result) {
                String appDownUrl = null;
                if (result != null) {
                    appDownUrl = result.get("app_down_url");
                    if (!TextUtils.isEmpty(appDownUrl)) {
                        if (listener != null) {
                            listener.onResult(appDownUrl);
                        }
                        return;
                    }
                }
                // Calls this anonymous listener's own onError, not the caller's directly, so the
                // null check on listener stays in one place.
                onError(0, "");
            }

            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }
        });

    }

}
