/*
 * A shared singleton sends a GET to the version url. On success and on error it first dismisses
 * the caller's wait dialog, then compares the answer's versioncode with AppConfig.versionCode. A
 * higher server code opens a download dialog whose button hands the url to an ACTION_VIEW intent;
 * malformed JSON or a failed request shows the failure toast.
 */
package com.eldero.android.product.components.base.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Version check against the portal. The wait dialog is dismissed when the answer arrives; then
 * either a toast says the app is current or a dialog offers the download.
 */
public class ActivityDialogHelper {

    /**
     * Created eagerly and holding no state, so every caller shares it.
     */
    private static ActivityDialogHelper instance = new ActivityDialogHelper();

    public static ActivityDialogHelper getInstance() {
        return instance;
    }

    /**
     * key names the calling screen ("about"). The answer is
     * {"versioncode","versionname","url","message"}.
     */
    public void check(String key, final Activity activity, final MaterialDialog dialog) {
        RequestParams params = new RequestParams(ApiUrlBuilder.getInstance().getVersionUrl());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Dismissed before parsing, so even a parse failure leaves no wait dialog open.
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing versioncode reads as 0. With a local code of 12, a server code of
                    // 12 shows the up-to-date toast and 13 opens the download dialog.
                    if (json.optInt("versioncode", 0) <= AppConfig.versionCode) {
                        ToastUtil.getInstance().showToast("当前已是最新版本", activity);
                    } else {
                        offerDownload(activity, json.optString("versionname", ""),
                                json.optString("message", ""), json.optString("url", ""));
                    }
                } catch (Exception e) {
                    // Reached when the body is not valid JSON.
                    e.printStackTrace();
                    ToastUtil.getInstance().showToast("检查更新失败", activity);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
                // Unlike the other loaders, this toasts for every error, including one thrown from
                // onSuccess.
                ToastUtil.getInstance().showToast("检查更新失败", activity);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void offerDownload(final Activity activity, String versionName, String message, final String url) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionName)
                .setMessage(message)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
