package com.eldero.android.product.components.independent.smartbus.model.entity;

import com.baidu.mapapi.cloud.CloudPoiInfo;

/**
 * A place found near the user, with its distance in metres.
 */
public class NearbyPoi {

    private CloudPoiInfo poiInfo;
    private int distance;

    public NearbyPoi(CloudPoiInfo poiInfo, int distance) {
        this.poiInfo = poiInfo;
        this.distance = distance;
    }

    public CloudPoiInfo getPoiInfo() {
        return poiInfo;
    }

    public int getDistance() {
        return distance;
    }
}
