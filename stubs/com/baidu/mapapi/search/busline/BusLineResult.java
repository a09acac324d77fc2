// Stand-in for the Baidu map SDK's BusLineResult (stubs/): only the nested station type the app reads.
package com.baidu.mapapi.search.busline;

public class BusLineResult {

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
