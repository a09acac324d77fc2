// Stand-in for the Baidu map SDK's PoiSearch (stubs/): asks the stand-in search server, answers on the main looper.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.MapSearchServer;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiSearch {

    private static final int PAGE_SIZE = 10;

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Page pageNum (from 0) of the places in the city whose names match the keyword. */
    public void searchInCity(String city, String keyword, int pageNum) {
        List<PoiInfo> all = MapSearchServer.searchPlaces(city, keyword);
        int from = Math.min(all.size(), pageNum * PAGE_SIZE);
        final PoiResult result = new PoiResult(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
        final OnGetPoiSearchResultListener target = listener;
        MapSearchServer.answer(new Runnable() {
            @Override
            public void run() {
                target.onGetPoiResult(result);
            }
        });
    }
}
