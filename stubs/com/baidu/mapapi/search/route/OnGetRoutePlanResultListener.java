// Stand-in for the Baidu map SDK's route plan listener (stubs/).
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

    void onGetTransitRouteResult(TransitRouteResult result);
}
