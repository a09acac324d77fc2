package com.eldero.android.product.components.interaction.suggestion.data;

import android.content.Context;

import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.application.opinion.model.OpinionItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;

/**
 * Reads the portal's solicitation and opinion answers. A "modecode" answer is an error: its
 * "message" is toasted and the parse yields null.
 */
public class SuggestionParser {
    private Context context;

    /** The database is not needed for parsing; the parameter keeps SuggestionLoader's call. */
    public SuggestionParser(Context context, DbManager db) {
        this.context = context;
    }

    private JSONObject read(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        if (!object.isNull("modecode")) {
            String info = object.optString("message", "");
            if (!"".equals(info)) {
                ToastUtil.getInstance().showToast(info, context);
            }
            return null;
        }
        return object;
    }

    /** {"title","time","levydept","material","content"}: the title and the HTML content. */
    public SuggestionDetail parseDetail(String json) {
        try {
            JSONObject object = read(json);
            return object == null ? null
                    : new SuggestionDetail(object.optString("title", ""), object.optString("content", ""));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * {"key","info":[{"solicitationID","titleStr","startTime","endTime","state",...}]}: one entry
     * per solicitation, its period as content. position (the pager page asking) does not change
     * the result.
     */
    public ArrayList<SuggestionDetail> parseList(String json, int position) {
        ArrayList<SuggestionDetail> list = new ArrayList<SuggestionDetail>();
        try {
            JSONObject object = read(json);
            JSONArray info = object == null ? null : object.optJSONArray("info");
            for (int i = 0; info != null && i < info.length(); i++) {
                JSONObject item = info.getJSONObject(i);
                list.add(new SuggestionDetail(item.optString("solicitationID", ""), item.optString("titleStr", ""),
                        item.optString("startTime", "") + " -- " + item.optString("endTime", "")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** {"key":"1","message"} on success: returns the message, else null. */
    public String parseSubmitResult(String json) {
        try {
            JSONObject object = read(json);
            if (object != null && "1".equals(object.optString("key"))) {
                return object.optString("message", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * {"key","info":[{"id","titleName","type","personName","content","time"}]} with time in epoch
     * millis; null when the answer is an error or unreadable.
     */
    public ArrayList<OpinionItem> parseOpinions(String json) {
        try {
            JSONObject object = read(json);
            if (object == null) {
                return null;
            }
            ArrayList<OpinionItem> list = new ArrayList<OpinionItem>();
            JSONArray info = object.optJSONArray("info");
            for (int i = 0; info != null && i < info.length(); i++) {
                JSONObject item = info.getJSONObject(i);
                OpinionItem opinion = new OpinionItem();
                opinion.setId(item.optString("id", ""));
                opinion.setTitle(item.optString("titleName", ""));
                opinion.setType(item.optString("type", ""));
                opinion.setUserName(item.optString("personName", ""));
                opinion.setContent(item.optString("content", ""));
                opinion.setTime(item.optString("time", ""));
                list.add(opinion);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
