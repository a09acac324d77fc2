/*
 * Sends a search request over HTTP and reports the outcome to the caller's Handler as a Message.
 * requestSearch turns a page number and keyword into a URL and passes it to sendRequest, which
 * posts it with xUtils. On success the body is parsed by SearchResultParser into a list of entries
 * that rides along as the message payload. On error a toast may be shown and a failure code is
 * sent instead. The Activity supplies string resources and the parser's context.
 */
package com.eldero.android.product.components.base.search.request;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.android.R;
import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SearchLoader {
    private Handler handler;
    private Activity activity;
    /**
     * Message code for a parsed search result; handlers compare msg.what against it to tell
     * results from failures.
     */
    public static int SEARCH_WHAT = 111;

    public SearchLoader(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void requestSearch(int page, String keyword) {
        String strurl = ApiUrlBuilder.getInstance().buildSearchUrl(page, keyword);
        Log.i("search", "==========" + strurl);
        RequestParams params = new RequestParams(strurl);
        sendRequest(params, SEARCH_WHAT);
    }

    public void sendRequest(RequestParams params, final int what) {
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override public void onSuccess(String result) {
                SearchResultParser parser = new SearchResultParser(activity);
                Message msg = new Message();
                // Only SEARCH_WHAT gets a payload. For any other code the message goes out with
                // what left at 0 and obj null, which a handler checking for SEARCH_WHAT treats as
                // a failure.
                if (what == SEARCH_WHAT) {
                    msg.what = what;
                    msg.obj = parser.parse(result);
                }
                handler.sendMessage(msg);
            }

            @Override public void onError(Throwable ex, boolean isOnCallback) {
                // The toast is shown only when the error did not arise inside a callback. The
                // failure message is sent in both cases, so the handler is always told.
                if (!isOnCallback) {
                    ToastUtil.getInstance().showToast(activity.getString(R.string.data_error), activity);
                }
                Message msg = new Message();
                msg.what = AppConfig.requestFailed;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
