// Stand-in for the Baidu map SDK's GeoCoder (stubs/): asks the stand-in search server, answers on the main looper.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.MapSearchServer;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Always answers; the result's location is null when no place matches. */
    public void geocode(String city, String address) {
        final GeoCodeResult result = new GeoCodeResult(MapSearchServer.geocode(city, address));
        final OnGetGeoCoderResultListener target = listener;
        MapSearchServer.answer(new Runnable() {
            @Override
            public void run() {
                target.onGetGeoCodeResult(result);
            }
        });
    }
}
