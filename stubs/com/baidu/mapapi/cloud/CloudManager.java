// Stand-in for the Baidu map SDK's cloud search (stubs/): a nearby search of the stand-in search server's shelters, answered on the main looper.
package com.baidu.mapapi.cloud;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.MapSearchServer;

import java.util.List;

public class CloudManager {

    /** The places found, nearest first (empty when none). */
    public interface CloudListener {
        void onGetSearchResult(List<CloudPoiInfo> pois);
    }

    private CloudListener listener;

    public static CloudManager newInstance() {
        return new CloudManager();
    }

    public void init(CloudListener listener) {
        this.listener = listener;
    }

    /** The places within radius metres of location, each with its distance. */
    public void nearbySearch(LatLng location, int radius) {
        final List<CloudPoiInfo> pois = MapSearchServer.nearby(location, radius);
        final CloudListener target = listener;
        MapSearchServer.answer(new Runnable() {
            @Override
            public void run() {
                target.onGetSearchResult(pois);
            }
        });
    }
}
