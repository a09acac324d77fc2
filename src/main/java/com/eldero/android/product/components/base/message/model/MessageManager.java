package com.eldero.android.product.components.base.message.model;

import android.app.Activity;
import android.os.Handler;

import com.eldero.android.R;
import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoLoader;
import com.eldero.android.product.components.base.info.cache.InfoParser;
import com.eldero.android.product.components.base.info.cache.ReadRecord;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Pushed messages: fetched from the portal page by page (cursor = send time) and kept as InfoEntity
 * rows marked mack "m" in jmportal.db, so the first page shows before the server answers.
 * Replies: what 123 (local rows), MSG_LIST_OK (server page) or AppConfig.requestFailed; obj is an
 * ArrayList<InfoEntity> newest first.
 */
public class MessageManager {

    public static int MSG_LIST_OK = 1;
    /** Info lists use mack "c"; messages keep to their own rows. */
    private static final String MACK = "m";

    private Activity activity;
    private Handler handler;
    private DbManager db;

    public MessageManager(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        db = x.getDb(new DbManager.DaoConfig().setDbName("jmportal.db")
                .setDbVersion(3).setAllowTransaction(true));
    }

    /** Reads on the calling thread, so these rows always reach the handler before the server's answer. */
    public void loadLocalMessages() {
        ArrayList<InfoEntity> list = new ArrayList<InfoEntity>();
        try {
            List<InfoEntity> rows = db.selector(InfoEntity.class).where("mack", "=", MACK)
                    .orderBy("sendtime", true).limit(AppConfig.pageSize).findAll();
            if (rows != null) {
                list.addAll(rows);
            }
            markRead(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.obtainMessage(123, list).sendToTarget();
    }

    /**
     * requestType 1 asks for the newest page and replaces the stored messages with it; 2 asks for
     * the page sent before lastSendTime.
     */
    public void requestMessages(String lastSendTime, final int requestType) {
        String url = ApiUrlBuilder.getInstance().getMessageListUrl(requestType == 1 ? "" : lastSendTime,
                AppConfig.pageSize);
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (!json.isNull("modecode")) {
                        String info = json.optString("message", "");
                        if (!"".equals(info)) {
                            ToastUtil.getInstance().showToast(info, activity);
                        }
                        handler.sendEmptyMessage(AppConfig.requestFailed);
                        return;
                    }
                    ArrayList<InfoEntity> list = new ArrayList<InfoEntity>();
                    InfoParser parser = new InfoParser(activity, db);
                    JSONArray array = json.optJSONArray("list");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        InfoEntity entity = parser.parseInfo(item.toString());
                        entity.setSendTime(item.optString("sendtime", ""));
                        entity.setMack(MACK);
                        list.add(entity);
                    }
                    if (requestType == 1) {
                        db.delete(InfoEntity.class, WhereBuilder.b("mack", "=", MACK));
                        if (list.size() > 0) {
                            db.save(list);
                        }
                    }
                    markRead(list);
                    handler.obtainMessage(MSG_LIST_OK, list).sendToTarget();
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

    /** Records the message as read; the next load marks it. */
    public void updateReadState(String infoId) {
        new InfoLoader(activity, handler).markRead(infoId);
    }

    private void markRead(List<InfoEntity> list) throws DbException {
        for (InfoEntity entity : list) {
            entity.setMarked(db.findById(ReadRecord.class, entity.getInfoId()) != null);
        }
    }
}
