// Stand-in for the Baidu map SDK's RoutePlanSearch (stubs/): asks the stand-in search server, answers on the main looper.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.MapSearchServer;

public class RoutePlanSearch {

    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** The result's route lines are null when a point is missing or the city has no such route. */
    public void transitSearch(String city, LatLng from, LatLng to) {
        final TransitRouteResult result = new TransitRouteResult(MapSearchServer.transit(city, from, to));
        final OnGetRoutePlanResultListener target = listener;
        MapSearchServer.answer(new Runnable() {
            @Override
            public void run() {
                target.onGetTransitRouteResult(result);
            }
        });
    }
}
