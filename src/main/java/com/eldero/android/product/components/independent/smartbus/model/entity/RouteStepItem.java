/*
 * Holds one transit-plan step's display values, all as strings, with no checks or conversions.
 * Values are only set and read through matching accessors. Whatever formatting the filling code
 * applies is exactly what gets shown.
 */
package com.eldero.android.product.components.independent.smartbus.model.entity;

/**
 * One step of a transit plan as TransferAdapter shows it. type is the Baidu step type name
 * (WAKLING, BUSLINE, SUBWAY); the first step also carries the plan's line names and walk distance.
 */
public class RouteStepItem {

    /**
     * Every field starts null, and each getter returns null until its setter runs, so readers must
     * handle steps whose filler left some fields unset.
     */
    private String duration;
    private String distance;
    private String startName;
    private String endName;
    private String type;
    private String walkMessage;
    /**
     * Kept as a single string; any list of stations must already be joined by whoever sets it.
     */
    private String passStations;
    private String busLine;
    private String exitStation;
    /**
     * Stored on every instance, but on steps other than the first these stay null unless set.
     */
    private String lineName;
    private String walkDistance;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWalkMessage() {
        return walkMessage;
    }

    public void setWalkMessage(String walkMessage) {
        this.walkMessage = walkMessage;
    }

    public String getPassStations() {
        return passStations;
    }

    public void setPassStations(String passStations) {
        this.passStations = passStations;
    }

    public String getBusLine() {
        return busLine;
    }

    public void setBusLine(String busLine) {
        this.busLine = busLine;
    }

    public String getExitStation() {
        return exitStation;
    }

    public void setExitStation(String exitStation) {
        this.exitStation = exitStation;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getWalkDistance() {
        return walkDistance;
    }

    public void setWalkDistance(String walkDistance) {
        this.walkDistance = walkDistance;
    }
}
