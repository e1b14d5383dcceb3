/*
 * Builds a request config for the given URL, adding user, session and source-id fields plus the
 * session's orientation.
 */
package com.weldeno.callback;

import com.weldeno.account.SdkSession;

public class AppRequestConfig extends RequestConfig {

    public AppRequestConfig(String url) {
        super();
        setUrl(url);
        addUserParams();
        addSessionParams();
        addInitParams(true, false);
        putIntParam("", SdkSession.getInstance().getOrientation());
    }
}
