/*
 * Two paths share the database handle opened in the constructor. loadChannels reads the stored
 * rows on a new thread and posts them with what 123. refreshChannels fetches the portal answer,
 * turns its "resource" array into IndexChannel objects, and rewrites the table only when a text
 * signature of every field differs from that of the stored rows. The refresh posts no list, so a
 * caller sees new rows only by calling loadChannels again after MSG_FINISHED.
 */
package com.eldero.android.product.components.base.indexFrame.data;

import android.app.Activity;
import android.os.Handler;

import com.eldero.android.R;
import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.components.base.indexFrame.model.IndexChannel;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The home channel list: stored as IndexChannel rows in jmportal.db (in the server's order) and
 * refreshed from the portal. Replies: what 123 with a List<IndexChannel> for a database read,
 * MSG_FINISHED after a successful refresh, AppConfig.requestFailed on failure.
 */
public class IndexLoader {

    /**
     * The what code for a refresh that finished, whether or not anything was rewritten.
     */
    public static int MSG_FINISHED = 100;

    private Activity activity;
    private Handler handler;
    private DbManager db;

    public IndexLoader(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        db = x.getDb(new DbManager.DaoConfig().setDbName("jmportal.db")
                .setDbVersion(3).setAllowTransaction(true));
    }

    public void loadChannels() {
        new Thread() {
            @Override
            public void run() {
                List<IndexChannel> channels = new ArrayList<IndexChannel>();
                // A failed read leaves the list empty, so the handler cannot tell an empty table
                // from a read error.
                try {
                    channels.addAll(storedChannels());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted in every case, with the list as obj.
                handler.obtainMessage(123, channels).sendToTarget();
            }
        }.start();
    }

    /** Replaces the stored channels when the server's list differs from them. */
    public void refreshChannels() {
        RequestParams params = new RequestParams(ApiUrlBuilder.getInstance().getIndexChannelUrl());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // The server reports an error through any non-null "modecode"; its message,
                    // when not empty, is shown before requestFailed is posted.
                    if (!json.isNull("modecode")) {
                        String info = json.optString("message", "");
                        if (!"".equals(info)) {
                            ToastUtil.getInstance().showToast(info, activity);
                        }
                        handler.sendEmptyMessage(AppConfig.requestFailed);
                        return;
                    }
                    // getJSONArray throws when "resource" is missing, which lands in the catch and
                    // posts requestFailed.
                    List<IndexChannel> fresh = parse(json.getJSONArray("resource"));
                    List<IndexChannel> stored = storedChannels();
                    // Order counts: the same two channels listed as A,B on the server and stored
                    // as B,A give different signatures, so the table is rewritten. Identical lists
                    // write nothing.
                    if (!signature(fresh).equals(signature(stored))) {
                        for (IndexChannel old : stored) {
                            // Deletes by resourceid, so every stored row with that id goes, not
                            // just this one.
                            db.delete(IndexChannel.class, WhereBuilder.b("resourceid", "=", old.getResourceId()));
                        }
                        // An empty server list clears the table and saves nothing.
                        if (fresh.size() > 0) {
                            db.save(fresh);
                        }
                    }
                    handler.sendEmptyMessage(MSG_FINISHED);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(AppConfig.requestFailed);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isOnCallback) {
                    ToastUtil.getInstance().showToast(activity.getString(R.string.data_error), activity);
                }
                handler.sendEmptyMessage(AppConfig.requestFailed);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private List<IndexChannel> storedChannels() throws Exception {
        // findAll can return null when no rows match; an empty list stands in so signature and the
        // loops work. Ordering by id gives the comparison a stable order.
        List<IndexChannel> rows = db.selector(IndexChannel.class).orderBy("id").findAll();
        return rows == null ? new ArrayList<IndexChannel>() : rows;
    }

    /** The same resource entries the classify answers carry (see ResourceParser). */
    private static List<IndexChannel> parse(JSONArray array) throws Exception {
        // Missing keys get defaults: strings become "", "issearch" 0, "ordertype" 1 and
        // "contenttype" 0. getJSONObject throws when an element is not an object, which fails the
        // whole refresh.
        List<IndexChannel> list = new ArrayList<IndexChannel>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            IndexChannel channel = new IndexChannel();
            channel.setResourceId(obj.optString("resourceid", ""));
            channel.setTitle(obj.optString("resourcename", ""));
            channel.setResourceType(obj.optString("resourcetype", ""));
            channel.setDataType(obj.optString("hudongtype", ""));
            channel.setColumnType(obj.optString("commontype", ""));
            channel.setListType(obj.optString("listtype", ""));
            channel.setBannerId(obj.optString("bannerid", ""));
            channel.setUrl(obj.optString("hudongurl", ""));
            channel.setImageUrl(obj.optString("cateimgurl", ""));
            channel.setIsSearch(obj.optInt("issearch", 0));
            channel.setOrderType(obj.optInt("ordertype", 1));
            channel.setType(obj.optString("type", ""));
            channel.setContentType(obj.optInt("contenttype", 0));
            list.add(channel);
        }
        return list;
    }

    private static String signature(List<IndexChannel> list) {
        // One line per channel with fields joined by '|', so any changed value, added or removed
        // channel, or change of order changes the string.
        StringBuilder sb = new StringBuilder();
        for (IndexChannel c : list) {
            sb.append(c.getResourceId()).append('|').append(c.getTitle()).append('|')
                    .append(c.getResourceType()).append('|').append(c.getDataType()).append('|')
                    .append(c.getColumnType()).append('|').append(c.getListType()).append('|')
                    .append(c.getBannerId()).append('|').append(c.getUrl()).append('|')
                    .append(c.getImageUrl()).append('|').append(c.getIsSearch()).append('|')
                    .append(c.getOrderType()).append('|').append(c.getType()).append('|')
                    .append(c.getContentType()).append('\n');
        }
        return sb.toString();
    }
}
