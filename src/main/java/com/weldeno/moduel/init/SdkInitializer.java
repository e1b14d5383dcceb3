/*
 * Runs SDK startup as an InitTask; start clears the session, applies the screen orientation and
 * executes a new task. The pre-execute step resets event tracking and the timestamp, shows the
 * splash dialog and reads the clipboard label. The background step runs the init steps in order
 * and holds for at least two seconds. onResult works out whether an update is needed, closes the
 * splash, reports to the InitCallBack, and starts InitUpdater when an update applies. initInfo is
 * written by the background step and read in onResult.
 */
package com.weldeno.moduel.init;

import android.app.Activity;
import android.text.TextUtils;

import com.weldeno.account.SdkSession;
import com.weldeno.api.InitCallBack;
import com.weldeno.moduel.account.TimestampHolder;
import com.weldeno.moduel.bury.EventTracker;
import com.weldeno.moduel.state.InitUpdater;
import com.weldeno.moduel.state.UpdateInfo;
import com.weldeno.util.MinDelayTimer;

public class SdkInitializer extends InitTask {

    private SplashView splashView;

    private UpdateInfo initInfo;
    private InitCallBack callBack;

    public static void start(Activity ac, int orientation, InitCallBack callBack) {
        SdkSession.clear();
        // 初始化屏幕方向
        SdkSession.initOrientation(ac, orientation);
        SdkInitializer task = new SdkInitializer(ac);
        task.setCallBack(callBack);
        task.execute();
    }

    private SdkInitializer(Activity ac) {
        super(ac);
    }

    @Override
    public void onPreExecute() {
        EventTracker.init();
        TimestampHolder.reset();
        showSplash();
        clipboardLabel = InitApi.readClipboardLabel(getContext());
    }

    @Override
    public Object doInBackground() {
        // 至少等待两秒
        MinDelayTimer timer = new MinDelayTimer(2000);
        timer.markStart();
        runInitSteps();
        timer.waitMinDuration();
        return null;
    }

    @Override
    public void onResult(Object data) {
        super.onResult(data);
        EventTracker.initEnd();
        boolean needUpdate;

        // If the init call succeeded, a non-empty apk url means an update, and its info is saved
        // for later launches. Otherwise the saved info is cleared and InitUpdater's state is
        // reset.
        if (initInfo != null) {
            if (!TextUtils.isEmpty(initInfo.url)) {
                UpdateInfo.save(getActivity(), initInfo);
                needUpdate = true;
            } else {
                UpdateInfo.save(getActivity(), null);
                InitUpdater.reset(getContext());
                needUpdate = false;
            }
        } else {
            // If the init call failed, the last saved info is reused when its version is above the
            // local config version (0.0 with no config). For example, saved 1.2 against local 1.1
            // still prompts the update, while an equal or lower version clears the saved info.
            UpdateInfo preInfo = UpdateInfo.load(getActivity());
            SourceInfo config = SdkSession.getInstance().getInitConfig();

            float localVersion = config != null ? config.version : 0.0f;

            if (Float.compare(localVersion, preInfo.version) < 0) {
                initInfo = preInfo;
                needUpdate = true;
            } else {
                UpdateInfo.save(getActivity(), null);
                needUpdate = false;
            }
        }
        // 界面已结束：只关闭启动白屏，不再回调和提示更新
        if (getActivity().isFinishing()) {
            if (splashView != null) {
                splashView.dismissSplash();
            }
            return;
        }
        // The callback learns the result before InitUpdater starts, and the updater is given the
        // same callback.
        finishInit(needUpdate);
        if (needUpdate) {
            new InitUpdater(getActivity(), initInfo, callBack).start();
        }
    }

    private void runInitSteps() {
        // The steps run one after another inside doInBackground. loadInitInfo comes last, after
        // initUserRecords, and sends the hasAccounts check to the server.
        initModules();
        loadSdkConfig();
        loadResourceData();
        initMacAddress();
        initDeviceNo();
        initUserRecords();
        reportImei();
        loadInitInfo();
    }

    /**
     * 请求初始化接口
     */
    private void loadInitInfo() {
        initInfo = InitApi.fetchInitInfo(SdkSession.getInstance().hasAccounts());
    }

    /**
     * 上报IMEI
     */
    private void reportImei() {
        InitApi.reportImeiActive(getContext());
    }

    private void setCallBack(InitCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 显示启动白屏
     */
    private void showSplash() {
        splashView= new SplashView(getActivity());
        splashView.showSplash();
    }

    /**
     * 初始化完成
     */
    private void finishInit(boolean needUpdate) {
        if (splashView != null) {
            splashView.dismissSplash();
        }
        if (callBack != null) {
            callBack.initFinished(needUpdate);
        }
    }


}
