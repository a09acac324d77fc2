// Stand-in for the Baidu map SDK's geocoder listener (stubs/).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);
}
