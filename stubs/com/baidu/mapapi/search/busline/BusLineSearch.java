// Stand-in for the Baidu map SDK's BusLineSearch (stubs/): asks the stand-in search server, answers on the main looper.
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.MapSearchServer;

public class BusLineSearch {

    public interface OnGetBusLineSearchResultListener {
        void onGetBusLineResult(BusLineResult result);
    }

    private OnGetBusLineSearchResultListener listener;

    public static BusLineSearch newInstance() {
        return new BusLineSearch();
    }

    public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
        this.listener = listener;
    }

    /** Always answers; the result has no stations when no line has that name. */
    public void searchBusLine(String lineName) {
        final BusLineResult result = new BusLineResult(MapSearchServer.busLine(lineName));
        final OnGetBusLineSearchResultListener target = listener;
        MapSearchServer.answer(new Runnable() {
            @Override
            public void run() {
                target.onGetBusLineResult(result);
            }
        });
    }
}
