package com.eldero.android.product.components.independent.smartbus.model.service;

import android.app.Activity;
import android.os.Handler;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

/**
 * Searches places by keyword in a city. A search that finds places answers SEARCH_RESULT with the
 * List of PoiInfo; one that finds nothing sends no message, so the list on screen stays as it is.
 */
public class PoiSearchService {

    public static int SEARCH_RESULT = 304;

    private final PoiSearch poiSearch = PoiSearch.newInstance();

    public PoiSearchService(Activity activity, final Handler handler) {
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                if (!result.getAllPoi().isEmpty()) {
                    handler.obtainMessage(SEARCH_RESULT, result.getAllPoi()).sendToTarget();
                }
            }
        });
    }

    public void search(int pageIndex, String keyword, String city) {
        poiSearch.searchInCity(city, keyword, pageIndex);
    }
}
