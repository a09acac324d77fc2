// Stand-in for the Baidu map SDK's PoiInfo (stubs/): a plain value holder.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public enum POITYPE { POINT, BUS_STATION, SUBWAY_STATION }

    public String name;
    public POITYPE type;
    public LatLng location;
}
