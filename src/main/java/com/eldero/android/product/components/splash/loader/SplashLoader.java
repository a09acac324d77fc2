package com.eldero.android.product.components.splash.loader;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.eldero.android.product.application.MyApplication;

/**
 * Work done while the splash shows: starts locating and keeps the latest fix in the application's
 * appData under "latlng". SplashActivity stops the client when it closes.
 */
public class SplashLoader {

    public static LocationClient client;

    private final Activity activity;

    public SplashLoader(Activity activity) {
        this.activity = activity;
    }

    public void load() {
        final MyApplication app = (MyApplication) activity.getApplication();
        client = new LocationClient(activity.getApplicationContext());
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    app.appData.put("latlng", new LatLng(location.getLatitude(), location.getLongitude()));
                }
            }
        });
        client.start();
    }
}
