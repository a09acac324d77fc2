/*
 * Both requests are form POSTs through xUtils that share the one callback built in post, where the
 * what code chosen by the caller picks the parser. A submit counts as done when parseSubmitResult
 * returns non-null, and a list reply carries whatever parseOpinions returns. Each finished request
 * leads to one handler message, except a cancelled one, which posts nothing.
 */
package com.eldero.android.product.application.model.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.R;
import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.components.interaction.suggestion.data.SuggestionParser;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Sends feedback to the portal and reads the feedback list back (newest first, paged by the time of
 * the last item, in epoch millis). Replies: SUBMIT_SUCCESS, LIST_SUCCESS with an
 * ArrayList<OpinionItem>, or AppConfig.requestFailed.
 */
public class OpinionService {

    /**
     * Also passed to post as the request kind, so these must stay distinct from each other and
     * from AppConfig.requestFailed.
     */
    public static int SUBMIT_SUCCESS = 1;
    public static int LIST_SUCCESS = 2;

    private Activity activity;
    private Handler handler;

    public OpinionService(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void submitOpinion(String content, String contact, String userId) {
        RequestParams params = new RequestParams(ApiUrlBuilder.getInstance().getSubmitOpinionUrl());
        params.addBodyParameter("siteId", AppConfig.siteId);
        params.addBodyParameter("clientType", AppConfig.clientType);
        params.addBodyParameter("uuid", AppConfig.deviceId);
        params.addBodyParameter("version", AppConfig.versionName);
        params.addBodyParameter("content", content);
        // The contact text goes to the server's email field.
        params.addBodyParameter("email", contact);
        params.addBodyParameter("userId", userId);
        post(params, SUBMIT_SUCCESS);
    }

    /** loadMode 1 asks for the newest page, 2 for the page older than cursor. */
    public void requestOpinions(String cursor, int loadMode, String userId) {
        // Mode 1 sends an empty cursor, so no cursor limits the page; any other mode passes the
        // cursor on. The page size comes from AppConfig.
        String url = ApiUrlBuilder.getInstance().getOpinionListUrl("", 0, loadMode == 1 ? "" : cursor,
                "", "", "", AppConfig.pageSize);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId", userId);
        post(params, LIST_SUCCESS);
    }

    private void post(RequestParams params, final int what) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SuggestionParser parser = new SuggestionParser(activity, null);
                Message msg = new Message();
                if (what == SUBMIT_SUCCESS) {
                    msg.what = parser.parseSubmitResult(result) != null ? SUBMIT_SUCCESS : AppConfig.requestFailed;
                } else {
                    msg.obj = parser.parseOpinions(result);
                    // A null parse result leaves obj null and reports requestFailed.
                    msg.what = msg.obj != null ? LIST_SUCCESS : AppConfig.requestFailed;
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // isOnCallback is true when the error was thrown from onSuccess itself; only a
                // failed request shows the toast, but both cases post requestFailed.
                if (!isOnCallback) {
                    ToastUtil.getInstance().showToast(activity.getString(R.string.data_error), activity);
                }
                Message msg = new Message();
                msg.what = AppConfig.requestFailed;
                handler.sendMessage(msg);
            }

            // Cancelling posts no message, so a handler waiting for a reply gets none.
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
