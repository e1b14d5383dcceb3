/*
 * Asks the passport service for the account's identity info and caches a positive answer in
 * SdkSession. A response map counts as success whether or not auth_identity is "1"; only a missing
 * map or a request error reaches the listener's onError.
 */
package com.weldeno.moduel.auth;

import com.weldeno.account.SdkSession;
import com.weldeno.callback.RequestConfig;
import com.weldeno.callback.RequestHelper;
import com.weldeno.callback.ResultListener;

import java.util.Map;

public class IdentityInfoFetcher {
    public static void fetchIdentityInfo(final ResultListener<String> listener) {
        RequestConfig config = new RequestConfig();
        config.setPassportPath("account/identityInfo");
        config.addUserParams();

        RequestHelper.sendMapAsync(config, new ResultListener<Map<String, String>>() {
            @Override
            public void onResult(Map<String, String> result) {
                if (result != null) {
                    String authIdentity = result.get("auth_identity");
                    // Only "1" sets the flag; other values leave any earlier flag as it was, and
                    // onResult always carries null.
                    if ("1".equals(authIdentity)) {
                        SdkSession.getInstance().setAuthIdentityFlag("1");
                    }
                    if (listener != null) {
                        listener.onResult(null);
                    }
                    return;
                } else {
                    if (listener != null) {
                        listener.onError(0, "");
                    }
                }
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
