// Stand-in for the Baidu map SDK's cloud search CloudPoiInfo (stubs/): a plain value holder.
package com.baidu.mapapi.cloud;

import java.util.Map;

public class CloudPoiInfo {

    public String title;
    public String city;
    public String address;
    public double latitude;
    public double longitude;
    public Map<String, Object> extras;
    /** Metres from the searched point. */
    public int distance;
}
