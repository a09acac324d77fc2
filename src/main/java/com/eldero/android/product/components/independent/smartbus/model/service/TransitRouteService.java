package com.eldero.android.product.components.independent.smartbus.model.service;

import android.app.Activity;
import android.os.Handler;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;

/**
 * Searches bus plans between two points of a city. Answers ROUTE_RESULT with the TransitRouteResult,
 * or ROUTE_NO_RESULT when there is no plan (for example a point that was not found).
 */
public class TransitRouteService {

    public static int ROUTE_RESULT = 302;
    public static int ROUTE_NO_RESULT = 303;

    private final RoutePlanSearch routeSearch = RoutePlanSearch.newInstance();
    private final String city;

    public TransitRouteService(final Handler handler, Activity activity, String city) {
        this.city = city;
        routeSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {
                boolean found = result.getRouteLines() != null && !result.getRouteLines().isEmpty();
                handler.obtainMessage(found ? ROUTE_RESULT : ROUTE_NO_RESULT, result).sendToTarget();
            }
        });
    }

    /** Always a transit (bus) search; the callers only pass the bus map type (3). */
    public void searchRoute(LatLng from, LatLng to, int mapType) {
        routeSearch.transitSearch(city, from, to);
    }
}
