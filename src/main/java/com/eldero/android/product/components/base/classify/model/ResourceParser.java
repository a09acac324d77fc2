package com.eldero.android.product.components.base.classify.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.components.ChannelStore;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * Turns a channel response into ClassifyItem rows and sends exactly one message to the handler per
 * call.
 */
public class ResourceParser {

    private Context context;
    private DbManager db;

    public ResourceParser(Context context, DbManager db) {
        this.context = context;
        this.db = db;
    }

    public void parseResponse(String data, Handler handler, String channelId, String requestType) {
        List<ClassifyItem> list = new ArrayList<>();
        ChannelStore store = new ChannelStore(context, db);
        Message msg = new Message();
        try {
            JSONObject json = new JSONObject(data);
            // A non-null "modecode" marks a server-side error. Its "message" is toasted if
            // non-empty, no rows change, and requestFailed is sent.
            if (!json.isNull("modecode")) {
                String info = json.optString("message", "");
                if (info != null && !"".equals(info))
                    ToastUtil.getInstance().showToast(info, context);
                msg.what = AppConfig.requestFailed;
                handler.sendMessage(msg);
            } else {
                String flag = json.optString("flag", "");
                // Equal flags mean the cache is current: rows are kept and requestFailed is sent,
                // which only hides the progress bar.
                boolean sameFlag = store.isSameFlag(channelId, requestType, flag);
                if (!sameFlag) {
                    JSONArray resourcearray = json.getJSONArray("resource");
                    if (resourcearray != null && resourcearray.length() > 0) {
                        for (int i = 0; i < resourcearray.length(); i++) {
                            JSONObject obj = resourcearray.getJSONObject(i);
                            ClassifyItem classifyModel = new ClassifyItem();
                            classifyModel.setResourceId(obj.optString("resourceid", ""));
                            classifyModel.setTitle(obj.optString("resourcename", ""));
                            classifyModel.setCommonType(obj.optString("commontype", ""));
                            classifyModel.setDataType(obj.optString("hudongtype", ""));
                            classifyModel.setParId(obj.optString("parid", ""));
                            // The channel comes from the argument, not the JSON, so saved rows
                            // match the delete and the loader's query filter.
                            classifyModel.setChannelId(channelId);
                            classifyModel.setUrl(obj.optString("hudongurl", ""));
                            classifyModel.setResourceType(obj.optString("resourcetype", ""));
                            classifyModel.setImageUrl(obj.optString("cateimgurl", ""));
                            classifyModel.setIsLogin(obj.optString("islogin", ""));
                            classifyModel.setBannerId(obj.optString("bannerid", ""));
                            // Missing numbers fall back to orderid 0, ordertype 1, iscomment 1 and
                            // issearch 0; missing strings become "".
                            classifyModel.setOrderId(obj.optInt("orderid", 0));
                            classifyModel.setOrderType(obj.optInt("ordertype", 1));
                            classifyModel.setWeiboType(obj.optString("weibotype", ""));

                            //是否可以评论
                            classifyModel.setIsComment(obj.optInt("iscomment", 1));
                            //issearch判断栏目是否有搜索图片，有为1，默认为0
                            classifyModel.setIsSearch(obj.optInt("issearch", 0));


                            list.add(classifyModel);
                        }
                    }
                    // Deleting before saving replaces the channel's rows wholesale, once every item
                    // has parsed: a missing array or a bad item keeps the stored rows. An empty
                    // "resource" array leaves the channel with no rows, yet MSG_SAVED is still
                    // sent, so the fragment reads back an empty list and shows its no-data view.
                    db.delete(ClassifyItem.class, WhereBuilder.b(
                            "channelid", "=", channelId));
                    db.save(list);
                    // MSG_SAVED makes the fragment read the channel back from the database rather
                    // than use this list directly.
                    msg.what = ResourceLoader.MSG_SAVED;
                    handler.sendMessage(msg);
                } else {
                    msg.what = AppConfig.requestFailed;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            // Any parse or database failure, including a response that is not JSON, ends with
            // requestFailed.
            e.printStackTrace();
            msg.what = AppConfig.requestFailed;
            handler.sendMessage(msg);
        }
    }
}
