// Stand-in for the Baidu map SDK's TransitRouteResult (stubs/): the plans found, or null when there is no route.
package com.baidu.mapapi.search.route;

import java.util.List;

public class TransitRouteResult {

    private final List<TransitRouteLine> routeLines;

    public TransitRouteResult(List<TransitRouteLine> routeLines) {
        this.routeLines = routeLines;
    }

    public List<TransitRouteLine> getRouteLines() {
        return routeLines;
    }
}
