/*
 * Offers a one-time growth gift in a confirm dialog; accepting fetches the app download link and
 * starts a forced download of it. A loading dialog covers the screen while the link is fetched and
 * is hidden on both outcomes. On failure the confirm dialog stays open, so the user can try again
 * or cancel.
 */
package com.weldeno.moduel.gift;

import android.app.Activity;
import android.view.View;

import com.weldeno.callback.ResultListener;
import com.weldeno.moduel.state.AppDownloader;
import com.weldeno.moduel.state.UpdateInfo;
import com.weldeno.ui.widget.CommonAlertDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtil;
import com.weldeno.util.DeviceNoStore;

public class GrowthGiftDialog {

    public static void show(final Activity activity) {

        final CommonAlertDialog dialog = new CommonAlertDialog(activity);

        dialog.showDialog();

        dialog.setTitle("");

        dialog.setContent("您有一份星河平台提供的成长大礼包,仅限领取一次,是否领取?");

        dialog.setOkButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LoadingDialog.showLoading(activity);

                DownloadUrlFetcher.fetchAppDownloadUrl(new ResultListener<String>() {
                    @Override
                    public void onResult(String downloadUrl) {

                        LoadingDialog.hideLoading();

                        dialog.dismissDialog();

                        // Concatenation turns whatever the device number is into a String, which
                        // names the downloaded file.
                        final String apkName = DeviceNoStore.getDeviceNo(activity) + "";
                        UpdateInfo updateInfo = new UpdateInfo();
                        updateInfo.url = downloadUrl;

                        AppDownloader downloader = new AppDownloader(activity, updateInfo, apkName);
                        downloader.setMessage("正在努力下载中,请稍后");
                        downloader.setForceUpdate(true);
                        downloader.start();

                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {

                        LoadingDialog.hideLoading();

                        // Appending "" turns a null message into the text "null".
                        // DownloadUrlFetcher's own failures pass an empty message, which gives an
                        // empty toast.
                        ToastUtil.showToast(activity, errorMsg + "");

                    }
                });

            }
        });

        dialog.setCancelButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });

    }

}
