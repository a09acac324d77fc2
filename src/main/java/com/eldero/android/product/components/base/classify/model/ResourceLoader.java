/*
 * Loads a channel's ClassifyItem rows and refreshes them from the server, answering only through
 * the handler given at construction. loadFromDb reads on a new thread and posts a list.
 * fetchChannel and fetchSubChannel put the stored flag into a URL and pass the reply to
 * ResourceParser, which saves rows and posts MSG_SAVED or posts AppConfig.requestFailed.
 * queryItems is the one synchronous read and returns its list directly. The channelId and
 * requestType fields are shared by all these calls, and each call overwrites them.
 */
package com.eldero.android.product.components.base.classify.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.android.R;
import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.components.ChannelStore;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Reads a channel's items from the local "jmportal.db" and fetches updates over HTTP. It reports
 * through the given handler: what 123 for a database read, MSG_SAVED after new rows are stored,
 * and AppConfig.requestFailed otherwise.
 */
public class ResourceLoader {

    //读取是否成功的返回标示
    public static int MSG_SAVED = 0;
    /**
     * Opened once per loader from daoConfig; this loader, its ResourceParser and ChannelStore all
     * use this same DbManager.
     */
    private DbManager db;
    private DbManager.DaoConfig daoConfig;

    private Activity activity;
    private Handler handler;
    private String channelId;
    private String requestType;

    public ResourceLoader(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        daoConfig = new DbManager.DaoConfig()
                .setAllowTransaction(true)
                .setDbVersion(3)
                .setDbName("jmportal.db");
        db = x.getDb(daoConfig);
    }

    public void loadFromDb(final String channelId) {
        requestType = "2";
        // The query runs off the UI thread. The 500 ms sleep delays every read, including the
        // reread after a save.
        Thread th = new Thread() {
            @Override
            public void run() {
                List<ClassifyItem> channels = new ArrayList<ClassifyItem>();
                try {
                    Thread.sleep(500);
                    channels = db.selector(ClassifyItem.class)
                            .where("channelid", "=", channelId)
                            .orderBy("orderid")
                            .findAll();
                    // A null result or an exception leaves channels as an empty list, so the
                    // message always carries a non-null list and is sent even when the read
                    // failed.
                    if (channels == null || channels.size() <= 0) {
                        channels = new ArrayList<ClassifyItem>();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message m = new Message();
                m.what = 123;
                m.obj = channels;
                handler.sendMessage(m);
            }
        };
        th.start();
    }

    /**
     * Runs on the caller's thread and sends no message. It matches both parid and channelId, sorts
     * by orderid, and returns an empty list when nothing matches or the query fails.
     */
    public List<ClassifyItem> queryItems(String channelId, String parId) {
        requestType = "3";
        List<ClassifyItem> channels = new ArrayList<ClassifyItem>();
        try {
            List<ClassifyItem> allData = db.selector(
                    ClassifyItem.class).where("parid", "=", parId).and("channelid", "=", channelId).orderBy("orderid").findAll();
            if (allData != null && allData.size() > 0) {
                channels = allData;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return channels;
    }

    public void fetchChannel(String channelId) {
        // Stored for httpGet, which copies it before the request so that the callback uses this
        // value.
        this.channelId = channelId;
        requestType = "2";
        ChannelStore store = new ChannelStore(activity, db);
        // The flag ChannelStore holds for this channel and type goes into the URL; ResourceParser
        // later compares the reply's flag with the stored one to decide whether the rows are
        // replaced.
        String flag = store.getFlag(channelId, requestType);
        String strUrl = ApiUrlBuilder.getInstance().getChannelUrl(channelId, flag);
        Log.i("loader", strUrl);
        httpGet(strUrl, MSG_SAVED);
    }

    public void fetchSubChannel(String channelId) {
        this.channelId = channelId;
        // Same flow as fetchChannel, but with request type "3" and the sub-channel URL, so the
        // flag is looked up and later compared under that type.
        requestType = "3";
        ChannelStore store = new ChannelStore(activity, db);
        String flag = store.getFlag(channelId, requestType);
        String strUrl = ApiUrlBuilder.getInstance().getSubChannelUrl(channelId, flag);
        Log.i("sa", "栏目下子栏目信息strUrl===" + strUrl);
        httpGet(strUrl, MSG_SAVED);
    }

    /**
     * http请求解析
     */
    public void httpGet(String strUrl, final int msgType) {
        // This request's values: a later fetch, loadFromDb or queryItems changes the fields.
        final String channelId = this.channelId, requestType = this.requestType;
        RequestParams params = new RequestParams(strUrl);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast shows only when the error did not come from inside a callback. The
                // failure message is sent either way, so the fragment stops its progress bar.
                if (!isOnCallback)
                    ToastUtil.getInstance().showToast(activity.getString(R.string.data_error), activity);
                Message msg = new Message();
                msg.what = AppConfig.requestFailed;
                handler.sendMessage(msg);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                ResourceParser resourceParser = new ResourceParser(activity, db);
                // Both fetch methods pass MSG_SAVED; any other msgType drops the response without
                // sending a message.
                if (msgType == MSG_SAVED) {
                    resourceParser.parseResponse(result, handler, channelId, requestType);
                }
            }

        });
    }
}
