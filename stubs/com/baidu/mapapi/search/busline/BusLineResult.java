// Stand-in for the Baidu map SDK's BusLineResult (stubs/): a line's stations.
package com.baidu.mapapi.search.busline;

import java.util.List;

public class BusLineResult {

    private final List<BusStation> stations;

    public BusLineResult(List<BusStation> stations) {
        this.stations = stations;
    }

    public List<BusStation> getStations() {
        return stations;
    }

    public static class BusStation {

        private final String title;

        public BusStation(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
