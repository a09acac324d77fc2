/*
 * Turns a JSON search response into a flat list of InfoEntity items. A response carrying both
 * modecode and message is treated as a server notice: the message is toasted and an empty list is
 * returned. Otherwise each element of the resource array holds a resourcetitle array, and every
 * entry of every such array becomes one InfoEntity, so the groups are flattened in order. Any
 * parse error is printed and whatever was collected up to that point is returned, so the caller
 * gets a non-null list even for malformed or null input.
 */
package com.eldero.android.product.components.base.search.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.components.base.info.cache.InfoEntity;

public class SearchResultParser {
    private Context context;

    public SearchResultParser(Context context) {
        this.context = context;

    }

    public ArrayList<InfoEntity> parse(String results) {
        ArrayList<InfoEntity> searchList = new ArrayList<InfoEntity>();
        try {

            JSONObject object = new JSONObject(results);
            // isNull is true for a missing key as well as a JSON null, so both keys must be
            // present with values. For example, {"modecode":1,"message":"x","resource":[...]} only
            // shows "x", and its resource array is ignored.
            if (!object.isNull("modecode") && !object.isNull("message")) {
                ToastUtil.getInstance().showToast(object.getString("message"), context);
            } else if (!object.isNull("resource")) {
                JSONArray setArray = object.getJSONArray("resource");
                if (setArray != null && setArray.length() > 0) {
                    for (int i = 0; i < setArray.length(); i++) {
                        // Each group is re-read from its text form, so it must be a JSON object.
                        // Anything else throws, ending the whole parse, and only items already
                        // added are kept.
                        JSONObject setObject = new JSONObject(setArray.get(i).toString());
                        if (!setObject.isNull("resourcetitle")) {
                            // getString returns the JSON text when the value is an array, so this
                            // accepts resourcetitle either as a real array or as a string that
                            // contains one.
                            JSONArray array = new JSONArray(setObject.getString("resourcetitle"));
                            if (array != null && array.length() > 0) {
                                for (int j = 0; j < array.length(); j++) {
                                    // Every field is optional. Keys that are missing or null leave
                                    // the entity's default value in place.
                                    InfoEntity info = new InfoEntity();
                                    // Concatenating with an empty string yields the element's JSON
                                    // text, which is parsed again as an object, as the groups were
                                    // above.
                                    JSONObject itemObject = new JSONObject(array.get(j) + "");
                                    if (!itemObject.isNull("resourceid")) {
                                        info.setResourceId(itemObject.getString("resourceid"));
                                    }
                                    if (!itemObject.isNull("resname")) {
                                        info.setResourceName(itemObject.getString("resname"));
                                    }
                                    if (!itemObject.isNull("titleid")) {
                                        info.setInfoId(itemObject.getString("titleid"));
                                    }
                                    if (!itemObject.isNull("titletext")) {
                                        info.setInfoTitle(itemObject.getString("titletext"));
                                    }
                                    if (!itemObject.isNull("titlesubtext")) {
                                        // replaceAll with a single space as the pattern removes
                                        // every plain space, so "a b  c" becomes "abc". Tabs and
                                        // other whitespace stay.
                                        info.setTitleSubtext(itemObject.getString("titlesubtext").replaceAll(" ", ""));
                                    }
                                    if (!itemObject.isNull("time")) {
                                        info.setTime(itemObject.getString("time"));
                                    }
                                    if (!itemObject.isNull("subtitle")) {
                                        info.setSubTitle(itemObject.getString("subtitle"));
                                    }
                                    if (!itemObject.isNull("source")) {
                                        info.setSource(itemObject.getString("source"));
                                    }
                                    if (!itemObject.isNull("orderid")) {
                                        // getInt accepts a number or a numeric string such as "5".
                                        // A non-numeric value throws, which drops this item and
                                        // every later one.
                                        info.setOrderId(itemObject.getInt("orderid"));
                                    }
                                    if (!itemObject.isNull("imageurl")) {
                                        // Every "_source" in the URL becomes "_middle", so
                                        // ".../pic_source.jpg" turns into ".../pic_middle.jpg".
                                        info.setImageUrl(itemObject.getString("imageurl").replaceAll("_source", "_middle"));
                                    }
                                    if (!itemObject.isNull("url")) {
                                        info.setUrl(itemObject.getString("url"));
                                    }
                                    if (!itemObject.isNull("topid")) {
                                        info.setTopId(itemObject.getInt("topid"));
                                    }
                                    if (!itemObject.isNull("poilocation")) {
                                        info.setPoiLocation(itemObject.getString("poilocation"));
                                    }
                                    if (!itemObject.isNull("poitype")) {
                                        info.setPoiType(itemObject.getString("poitype"));
                                    }
                                    if (!itemObject.isNull("address")) {
                                        info.setAddress(itemObject.getString("address"));
                                    }
                                    if (!itemObject.isNull("infotype")) {
                                        info.setInfoType(itemObject.getString("infotype"));
                                    }
                                    if (!itemObject.isNull("listtype")) {
                                        info.setListType(itemObject.getString("listtype"));
                                    }

									/* 专题字段 */
                                    if (!itemObject.isNull("ztid")) {
                                        info.setZtId(itemObject.getString("ztid"));
                                    }
                                    if (!itemObject.isNull("zname")) {
                                        info.setZName(itemObject.getString("zname"));
                                    }
                                    if (!itemObject.isNull("earthlevel")) {
                                        info.setEarthLevel(itemObject.getString("earthlevel"));
                                    }
                                    if (!itemObject.isNull("latitude")) {
                                        // Coordinates are kept as strings. No numeric check is
                                        // made here.
                                        info.setLatitude(itemObject.getString("latitude"));
                                    }
                                    if (!itemObject.isNull("longitude")) {
                                        info.setLongitude(itemObject.getString("longitude"));
                                    }
                                    if (!itemObject.isNull("earthdepth")) {
                                        info.setEarthDepth(itemObject.getString("earthdepth"));
                                    }
                                    // The item is added only after all its fields are read, so an
                                    // item whose read throws partway is never in the list.
                                    searchList.add(info);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Errors are only printed. Execution falls through to return the items gathered before
            // the failure.
            e.printStackTrace();
        }
        return searchList;
    }

}
