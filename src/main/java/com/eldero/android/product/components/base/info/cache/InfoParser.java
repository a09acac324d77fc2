/*
 * Turns server JSON into InfoEntity objects for InfoLoader. parseInfoList walks each resource
 * entry in the response: it updates that resource's stored count and flag through ChannelStore and
 * ResourceInfo, may delete the resource's offline files under RES_PATH when its flag changed,
 * replaces the cached rows when pageIndex is 1, and finally posts one Message carrying the list
 * and new-item badge text in a Bundle. parseInfo maps a single detail object and returns it
 * without any database access. Both work on the DbManager passed in, the same one the loader
 * reads.
 */
package com.eldero.android.product.components.base.info.cache;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.platform.config.PlatformConstants;
import com.eldero.android.platform.utils.EmojiUtils;
import com.eldero.android.platform.utils.FileUtils;
import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.components.ChannelStore;
import com.eldero.android.product.components.ResourceInfo;
import com.eldero.android.product.config.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * Keeps no state besides the context, used for toasts and ChannelStore, and the DbManager behind
 * every read and write; InfoLoader creates one per successful response.
 */
public class InfoParser {

    private Context context;
    private DbManager dbManager;

    public InfoParser(Context context,DbManager dbManager) {
        this.context = context;
        this.dbManager = dbManager;
    }

    /**
     * A top-level modecode means a server-side error: its message is toasted if non-empty, and
     * requestFailed is sent with no list. Otherwise every resource entry is parsed and one
     * message goes out with what set to requestType. Any exception, including a non-numeric
     * infonum or a missing flag, ends in requestFailed instead.
     */
    public void parseInfoList(String result, Handler handler, int pageIndex, int requestType){
        // Collects rows from every resource entry in the response, and is both what gets saved and
        // what gets sent.
        List<InfoEntity> listData = new ArrayList<>();
        ResourceInfo resourceData;
        Bundle bundle = new Bundle();
        // newInfoNum and infoIsNull end up holding the values from the last entry that has
        // infonum; with no such entry they keep these initial values.
        String newInfoNum = "";
        String infoIsNull = "0";
        ChannelStore channelStore = new ChannelStore(context,dbManager);
        try{
            JSONObject jsonObj = new JSONObject(result);
            // isNull is true only for a missing key or JSON null, so any other modecode value,
            // even 0 or an empty string, takes the failure branch.
            if (!jsonObj.isNull("modecode")) {
                String msg = jsonObj.optString("message", "");
                if (msg != null && !"".equals(msg)) {
                    ToastUtil.getInstance().showToast(msg, context);
                }
                Message message = new Message();
                message.what = AppConfig.requestFailed;
                handler.sendMessage(message);
            } else {
                JSONArray jsonArr = jsonObj.optJSONArray("resource");
                if (jsonArr != null && jsonArr.length() > 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        // Each element is parsed again from its string form, so an element that is
                        // not an object throws and the whole response becomes requestFailed.
                        JSONObject jsonObject = new JSONObject(
                                jsonArr.get(i).toString());
                        //数据的id
                        String resourceId = jsonObject.optString("resourceid", "");
                        String resourceName = jsonObject.optString("resname", "");
                        // channelid, oldinfonum and oldflag come from the stored type-4 record for
                        // this resource before this entry changes it; the save branch below treats
                        // an empty channelid as no stored record.
                        String channelid = channelStore.getChannelId(resourceId, "4");
                        String oldinfonum = channelStore.getInfoNum(resourceId, "4");
                        // Read before the infonum branch below saves the new flag.
                        String oldflag = channelStore.getFlag(resourceId, "4");
                        //判断请求的数据记录newinfonum
                        if (!jsonObject.isNull("infonum")) {//服务器返回的信息个数
                            String infonum = jsonObject.optString("infonum", "");
                            int newinfo = 0;
                            // With a stored count the badge is the growth: infonum 25 over
                            // oldinfonum 20 gives "5"; a drop or a growth above 10, e.g. 20 to 35,
                            // gives "10+".
                            if (!EmojiUtils.isEmpty(oldinfonum)) {
                                newinfo = (Integer.parseInt(infonum) - Integer.parseInt(oldinfonum));
                                if (newinfo >= 0 && newinfo <= 10) {
                                    newInfoNum = "" + newinfo;
                                } else {
                                    newInfoNum = "10+";
                                }
                                infoIsNull = "0";
                            } else {
                                // With no stored count the server count itself becomes the badge,
                                // e.g. 7 gives "7" and 12 gives "10+", and infoIsNull becomes 1.
                                newinfo = Integer.parseInt(infonum);
                                if (newinfo >= 0 && newinfo <= 10) {
                                    newInfoNum = "" + infonum;
                                } else {
                                    newInfoNum = "10+";
                                }
                                infoIsNull = "1";

                            }
                            resourceData = new ResourceInfo();
                            resourceData.setInfoNum(jsonObject.optString("infonum", ""));
                            resourceData.setType("4");
                            resourceData.setId(resourceId);
                            // getString throws here, before the save, when flag is absent, so that
                            // entry's record stays unchanged while writes for earlier entries
                            // remain.
                            resourceData.setFlag(jsonObject.getString("flag"));
                            //判断数据库中如果有记录就更新数据
                            if (EmojiUtils.isEmpty(channelid)) {
                                dbManager.saveOrUpdate(resourceData);
                            } else {
                                // update rewrites only the row whose id and type match;
                                // saveOrUpdate above is used when no record is stored.
                                dbManager.update(resourceData,
                                        WhereBuilder.b("id", "=",
                                                resourceId).and("type", "=", "4"));
                            }

                        }
                        if (!jsonObject.isNull("flag")) {
                            // 判断是否要删除离线文件
                            // isSameFlag stores the flag of an entry without infonum; an entry with
                            // infonum has saved it above, so it is compared with oldflag.
                            if ((!channelStore.isSameFlag(resourceId, "4",jsonObject.getString("flag"))
                                    || !oldflag.equals(jsonObject.getString("flag")))
                                    && isWithinBase(PlatformConstants.RES_PATH, resourceId)) {
                                // The isWithinBase check keeps a resourceid such as ../x from
                                // pointing the deletion outside RES_PATH.
                                FileUtils.deleteFile(
                                        PlatformConstants.RES_PATH + resourceId);
                            }
                        }
                        // Only the first page replaces the cached rows for this resource. Later
                        // pages parse for display and write nothing.
                        if (1 == pageIndex){
                            //处理返回的数据,根据资源ID和类型在数据库中删除已经存在的数据
                            dbManager.delete(InfoEntity.class,WhereBuilder.b("resourceid","=",resourceId).and("mack","=","c"));
                        }
                        //处理列表的list
                        JSONArray ary = jsonObject.optJSONArray("resourcetitle");
                        // An entry without resourcetitle adds nothing, yet on page 1 its rows were
                        // already deleted above, leaving no cached rows for that resource.
                        if (ary != null && ary.length() > 0) {
                            for (int j = 0; j < ary.length(); j++) {
                                InfoEntity entity = new InfoEntity();
                                JSONObject titleJson = new JSONObject(ary.get(j).toString());
                                //分类字段
                                entity.setMack("c");
                                entity.setResourceId(resourceId);
                                entity.setResourceName(resourceName);
                                entity.setInfoId(titleJson.optString("titleid", ""));
                                entity.setInfoTitle(titleJson.optString("titletext", ""));
                                entity.setTitleSubtext(titleJson.optString("titlesubtext", "").replaceAll(" ", ""));
                                entity.setSubTitle(titleJson.optString("subtitle", ""));
                                entity.setTime(titleJson.optString("time", ""));
                                entity.setSource(titleJson.optString("source", ""));
                                entity.setOrderId(titleJson.optInt("orderid", 0));
                                // Only list rows get the _source to _big rewrite; parseInfo stores
                                // imageurl unchanged.
                                entity.setImageUrl(titleJson.optString("imageurl", "").replaceAll("_source", "_big"));
                                entity.setUrl(titleJson.optString("url", ""));
                                entity.setTopId(titleJson.optInt("topid", 0));
                                entity.setPoiLocation(titleJson.optString("poilocation", ""));
                                entity.setPoiType(titleJson.optString("poitype", ""));
                                entity.setAddress(titleJson.optString("address", ""));
                                entity.setInfoType(titleJson.optString("infotype", ""));
                                entity.setListType(titleJson.optString("listtype", ""));
                                entity.setZtId(titleJson.optString("ztid", ""));
                                entity.setZName(titleJson.optString("zname", ""));
                                entity.setCommentCount(titleJson.optInt("commentcount", 0));
                                entity.setIsComment(titleJson.optInt("iscomment", 1));
                                entity.setEarthLevel(titleJson.optString("earthlevel", ""));
                                entity.setLatitude(titleJson.optString("latitude", ""));
                                entity.setLongitude(titleJson.optString("longitude", ""));
                                entity.setEarthDepth(titleJson.optString("earthdepth", ""));
                                entity.setShareTime(titleJson.optString("sharetime", ""));
                                entity.setEarthTime(titleJson.optString("earthtime"));
                                //查找数据库中是否存在
                                ReadRecord record = dbManager.findById(ReadRecord.class,entity.getInfoId());
                                if(null != record){
                                    entity.setMarked(true);
                                }else{
                                    entity.setMarked(false);
                                }
                                listData.add(entity);
                            }
                            // Page 1 saves listData, which holds the rows of every entry parsed so
                            // far, not only this one's; later pages leave the cache untouched.
                            if (1 == pageIndex) {
                                dbManager.saveOrUpdate(listData);
                            }
                        }
                    }
                }
                // Receivers read infonewnum, infoisnull and infolist from the Message's data
                // Bundle, not from obj as with the loader's cache reads 123 and 456.
                bundle.putString("infonewnum", newInfoNum);
                bundle.putString("infoisnull", infoIsNull);
                // The cast holds because listData is an ArrayList, which is Serializable.
                bundle.putSerializable("infolist", (Serializable) listData);
                Message msg =  new Message();
                msg.what = requestType;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }catch (Exception e){
            // Work already done for earlier entries, such as deletions, saves and file removals,
            // is not undone before requestFailed is sent.
            e.printStackTrace();
            Message message = new Message();
            message.what = AppConfig.requestFailed;
            handler.sendMessage(message);
        }
    }

    /**
     * Builds the child path by plain concatenation, as the deletion does, then compares canonical
     * forms so .. segments and links are resolved: with base /r/, child a gives /r/a and true,
     * while ../x gives /x and false.
     */
    private static boolean isWithinBase(String base, String child) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String childPath = new File(base + child).getCanonicalPath();
            return childPath.equals(basePath) || childPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so nothing is deleted.
            return false;
        }
    }

    /**
     * Reads the detail fields from the top level of the JSON; on invalid JSON every field stays
     * null or 0 and the entity is still returned, which the loader sends as DETAIL_TYPE. Unlike
     * list parsing, it sets no mack, keeps imageurl as sent, looks up no read state and saves
     * nothing.
     */
    public InfoEntity parseInfo(String result){
        final InfoEntity infoListEntity = new InfoEntity();
        try {
            JSONObject jb = new JSONObject(result);
            infoListEntity.setResourceId(jb.optString("resourceid", ""));
            infoListEntity.setResourceName(jb.optString("resname", ""));
            infoListEntity.setInfoId(jb.optString("titleid", ""));
            infoListEntity.setInfoTitle(jb.optString("titletext", ""));
            infoListEntity.setTitleSubtext(jb.optString("titlesubtext", "").replaceAll(" ", ""));
            infoListEntity.setSubTitle(jb.optString("subtitle", ""));
            infoListEntity.setTime(jb.optString("time", ""));
            infoListEntity.setSource(jb.optString("source", ""));
            infoListEntity.setOrderId(jb.optInt("orderid", 0));
            infoListEntity.setImageUrl(jb.optString("imageurl", ""));
            infoListEntity.setUrl(jb.optString("url", ""));
            infoListEntity.setTopId(jb.optInt("topid", 0));
            infoListEntity.setPoiLocation(jb.optString("poilocation", ""));
            infoListEntity.setPoiType(jb.optString("poitype", ""));
            infoListEntity.setAddress(jb.optString("address", ""));
            infoListEntity.setInfoType(jb.optString("infotype", ""));
            infoListEntity.setListType(jb.optString("listtype", ""));
            infoListEntity.setZtId(jb.optString("ztid", ""));
            infoListEntity.setZName(jb.optString("zname", ""));
            infoListEntity.setCommentCount(jb.optInt("commentcount", 0));
            infoListEntity.setIsComment(jb.optInt("iscomment", 1));
            infoListEntity.setEarthLevel(jb.optString("earthlevel", ""));
            infoListEntity.setLatitude(jb.optString("latitude", ""));
            infoListEntity.setLongitude(jb.optString("longitude", ""));
            infoListEntity.setEarthDepth(jb.optString("earthdepth", ""));
            infoListEntity.setShareTime(jb.optString("sharetime", ""));
            infoListEntity.setEarthTime(jb.optString("earthtime"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return infoListEntity;
    }

}
