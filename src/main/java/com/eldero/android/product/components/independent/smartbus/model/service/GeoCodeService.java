package com.eldero.android.product.components.independent.smartbus.model.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;

/**
 * Turns a place name into coordinates. Every request answers GEOCODE_RESULT with a GeoCodeResult;
 * its location is null when the name is not found (the route search then reports no result).
 */
public class GeoCodeService {

    public static int GEOCODE_RESULT = 301;

    private final GeoCoder geoCoder = GeoCoder.newInstance();

    public GeoCodeService(Activity activity, final Handler handler) {
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                handler.obtainMessage(GEOCODE_RESULT, result).sendToTarget();
            }
        });
    }

    public void geocode(String city, String address) {
        geoCoder.geocode(city, address);
    }
}
