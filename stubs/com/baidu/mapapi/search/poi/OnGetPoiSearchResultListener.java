// Stand-in for the Baidu map SDK's place search listener (stubs/).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);
}
