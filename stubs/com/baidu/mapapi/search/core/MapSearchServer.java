// Stand-in for the Baidu map search server (stubs/): answers geocode, place, transit, nearby-shelter and bus line searches from small tables.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult.BusStation;
import com.baidu.mapapi.search.core.PoiInfo.POITYPE;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep.TransitRouteStepType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MapSearchServer {

    private static final String CITY = "南京";
    private static final Object[][] PLACES = {
            {"新街口", POITYPE.SUBWAY_STATION, 32.0418, 118.7842},
            {"鼓楼", POITYPE.SUBWAY_STATION, 32.0587, 118.7786},
            {"南京站", POITYPE.SUBWAY_STATION, 32.0878, 118.7971},
            {"南京南站", POITYPE.SUBWAY_STATION, 31.9686, 118.7976},
            {"大行宫站", POITYPE.BUS_STATION, 32.0420, 118.7935},
            {"山西路站", POITYPE.BUS_STATION, 32.0713, 118.7764},
            {"中华门站", POITYPE.BUS_STATION, 32.0065, 118.7776},
            {"明故宫站", POITYPE.BUS_STATION, 32.0382, 118.8170},
            {"夫子庙", POITYPE.POINT, 32.0207, 118.7884},
            {"总统府", POITYPE.POINT, 32.0441, 118.7965},
            {"玄武湖公园", POITYPE.POINT, 32.0735, 118.7960},
            {"中山陵", POITYPE.POINT, 32.0631, 118.8487},
            {"南京博物院", POITYPE.POINT, 32.0413, 118.8237},
            {"南京大学", POITYPE.POINT, 32.0559, 118.7792},
            {"南京航空航天大学附属高级中学", POITYPE.POINT, 32.0345, 118.8125},
            {"白鹭洲公园", POITYPE.POINT, 32.0190, 118.7950},
            {"五台山体育中心", POITYPE.POINT, 32.0520, 118.7700},
    };
    /** Shelters at places of the table: name, address, kind (lx), people in 10^4 (krnrs), area in 10^4 m² (csmj). */
    private static final String[][] SHELTERS = {
            {"玄武湖公园", "玄武区玄武巷1号", "公园", "5", "44"},
            {"白鹭洲公园", "秦淮区长乐路33号", "公园", "1.5", "15"},
            {"五台山体育中心", "鼓楼区广州路2号", "体育场", "2", "10"},
            {"南京大学", "鼓楼区汉口路22号", "学校", "1", "3"},
            {"中山陵", "玄武区石象路7号", "风景区", "8", "60"},
    };
    /** Bus lines: name, then its stations in order. */
    private static final String[][] BUS_LINES = {
            {"5路", "山西路站", "大行宫站", "明故宫站", "中华门站"},
            {"游2路", "南京站", "玄武湖公园", "总统府", "夫子庙"},
    };
    private static final String BUS_LINE = "5路";
    private static final double WALK_SPEED = 1.2;   // metres per second
    private static final double BUS_SPEED = 5.0;    // metres per second
    private static final double STOP_SPACING = 800; // metres between stops

    /** Runs the answer on the main looper, as the SDK delivers its results. */
    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Places of the city whose name contains the keyword or is contained in it, exact matches first. */
    public static List<PoiInfo> searchPlaces(String city, String keyword) {
        List<PoiInfo> found = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty() || !inCity(city)) {
            return found;
        }
        String word = keyword.trim();
        for (Object[] place : PLACES) {
            String name = (String) place[0];
            if (name.contains(word) || word.contains(name)) {
                PoiInfo poi = toPoi(place);
                if (name.equals(word)) {
                    found.add(0, poi);
                } else {
                    found.add(poi);
                }
            }
        }
        return found;
    }

    /** The location of the best-matching place, or null. */
    public static LatLng geocode(String city, String address) {
        List<PoiInfo> found = searchPlaces(city, address);
        return found.isEmpty() ? null : found.get(0).location;
    }

    /** The shelters within radius metres of center, each with its distance, nearest first. */
    public static List<CloudPoiInfo> nearby(LatLng center, int radius) {
        List<CloudPoiInfo> found = new ArrayList<>();
        for (String[] shelter : SHELTERS) {
            CloudPoiInfo poi = new CloudPoiInfo();
            LatLng at = geocode(CITY, shelter[0]);
            poi.distance = (int) Math.round(distance(center, at));
            if (poi.distance > radius) {
                continue;
            }
            poi.title = shelter[0];
            poi.city = CITY;
            poi.address = shelter[1];
            poi.latitude = at.latitude;
            poi.longitude = at.longitude;
            poi.extras = new HashMap<>();
            poi.extras.put("lx", shelter[2]);
            poi.extras.put("krnrs", shelter[3]);
            poi.extras.put("csmj", shelter[4]);
            found.add(poi);
        }
        Collections.sort(found, new Comparator<CloudPoiInfo>() {
            @Override
            public int compare(CloudPoiInfo a, CloudPoiInfo b) {
                return a.distance - b.distance;
            }
        });
        return found;
    }

    /** The stations of the line named lineName ("5" or "5路"); empty when there is no such line. */
    public static List<BusStation> busLine(String lineName) {
        List<BusStation> stations = new ArrayList<>();
        String name = lineName == null ? "" : lineName.trim();
        if (!name.endsWith("路")) {
            name += "路";
        }
        for (String[] line : BUS_LINES) {
            if (line[0].equals(name)) {
                for (int i = 1; i < line.length; i++) {
                    stations.add(new BusStation(line[i]));
                }
            }
        }
        return stations;
    }

    /**
     * One plan: walk to the bus stop nearest the start, ride to the stop nearest the end (another stop),
     * walk on; a walk all the way when that stop is also the one nearest the end. Null when a point is
     * missing or the city is another one.
     */
    public static List<TransitRouteLine> transit(String city, LatLng from, LatLng to) {
        if (from == null || to == null || !inCity(city)) {
            return null;
        }
        Object[] board = nearestBusStop(from, null);
        if (board == nearestBusStop(to, null)) {
            int walk = (int) Math.round(distance(from, to));
            List<TransitStep> steps = new ArrayList<>(Arrays.asList(
                    new TransitStep(TransitRouteStepType.WAKLING, "步行" + walk + "米,到达终点", null)));
            return new ArrayList<>(Arrays.asList(new TransitRouteLine((int) Math.round(walk / WALK_SPEED), walk, steps)));
        }
        Object[] alight = nearestBusStop(to, board);
        LatLng boardAt = location(board);
        LatLng alightAt = location(alight);
        int walk1 = (int) Math.round(distance(from, boardAt));
        int ride = (int) Math.round(distance(boardAt, alightAt));
        int walk2 = (int) Math.round(distance(alightAt, to));
        int stops = Math.max(1, (int) Math.round(ride / STOP_SPACING));

        List<TransitStep> steps = new ArrayList<>();
        steps.add(new TransitStep(TransitRouteStepType.WAKLING, "步行" + walk1 + "米,到达" + board[0], null));
        steps.add(new TransitStep(TransitRouteStepType.BUSLINE,
                "乘坐" + BUS_LINE + ",经过" + stops + "站,到达" + alight[0], new VehicleInfo(BUS_LINE, stops)));
        steps.add(new TransitStep(TransitRouteStepType.WAKLING, "步行" + walk2 + "米,到达终点", null));
        int duration = (int) Math.round((walk1 + walk2) / WALK_SPEED + ride / BUS_SPEED);
        return new ArrayList<>(Arrays.asList(new TransitRouteLine(duration, walk1 + ride + walk2, steps)));
    }

    private static boolean inCity(String city) {
        return city == null || city.isEmpty() || city.contains(CITY) || CITY.contains(city);
    }

    private static Object[] nearestBusStop(LatLng point, Object[] except) {
        Object[] nearest = null;
        for (Object[] place : PLACES) {
            if (place[1] != POITYPE.BUS_STATION || place == except) {
                continue;
            }
            if (nearest == null || distance(point, location(place)) < distance(point, location(nearest))) {
                nearest = place;
            }
        }
        return nearest;
    }

    private static PoiInfo toPoi(Object[] place) {
        PoiInfo poi = new PoiInfo();
        poi.name = (String) place[0];
        poi.type = (POITYPE) place[1];
        poi.location = location(place);
        return poi;
    }

    private static LatLng location(Object[] place) {
        return new LatLng((Double) place[2], (Double) place[3]);
    }

    /** Great-circle distance in metres (haversine). */
    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
