/*
 * Wraps the quick-registration request in a BackgroundTask. doInBackground performs the request,
 * and onResult passes the returned login name to the listener. The listener receives null when the
 * request fails or returns no data, and this class never calls its onError.
 */
package com.weldeno.moduel.login;

import com.weldeno.base.BackgroundTask;
import com.weldeno.callback.ResultListener;
import com.weldeno.util.WeldenoLog;

/**
 * 快速注册任务
 */
public class FastRegisterTask extends BackgroundTask {
    private static final String TAG = FastRegisterTask.class.getSimpleName();
    private ResultListener<String> listener;

    public FastRegisterTask(ResultListener<String> listener) {
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Object doInBackground() {
        return fetchFastRegAccount();
    }

    public String fetchFastRegAccount() {
        WeldenoLog.logDebug(TAG,"doInBackground");
        return LoginApi.fastRegister();
    }

    @Override
    public void onResult(Object obj) {
        deliver((String) obj);
    }

    /**
     * With no listener the name is simply dropped.
     */
    public void deliver(String username) {
        if (listener != null) {
            listener.onResult(username);
        }
    }
}
