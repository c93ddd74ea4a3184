// Stand-in for the Baidu Map SDK's RoutePlanSearch (a route-planning service, not served by any registry). It plans
// the straight line between the two nodes: one step, great-circle length, time at an average driving (40 km/h) or
// walking (4.3 km/h) speed. Results reach the listener on the main thread, as the SDK's do.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RoutePlanSearch {
    static final double DRIVING_SPEED = 40 / 3.6;
    static final double WALKING_SPEED = 1.2;
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final DrivingRouteResult result = planDriving(option.from, option.to);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetRoutePlanResultListener l = listener;
                if (l != null && !destroyed) {
                    l.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final WalkingRouteResult result = planWalking(option.from, option.to);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetRoutePlanResultListener l = listener;
                if (l != null && !destroyed) {
                    l.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static SearchResult.ERRORNO check(PlanNode from, PlanNode to) {
        if (from == null || to == null || !valid(from.getLocation()) || !valid(to.getLocation())) {
            return SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        if (DistanceUtil.getDistance(from.getLocation(), to.getLocation()) < 1) {
            return SearchResult.ERRORNO.ST_EN_TOO_NEAR;
        }
        return SearchResult.ERRORNO.NO_ERROR;
    }

    private static boolean valid(LatLng p) {
        return p != null && Math.abs(p.latitude) <= 90 && Math.abs(p.longitude) <= 180;
    }

    private static DrivingRouteResult planDriving(PlanNode from, PlanNode to) {
        SearchResult.ERRORNO error = check(from, to);
        if (error != SearchResult.ERRORNO.NO_ERROR) {
            return new DrivingRouteResult(error, null);
        }
        LatLng start = from.getLocation();
        LatLng end = to.getLocation();
        int distance = (int) Math.round(DistanceUtil.getDistance(start, end));
        DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep();
        step.setDistance(distance);
        step.setDuration((int) Math.round(distance / DRIVING_SPEED));
        step.getWayPoints().add(start);
        step.getWayPoints().add(end);
        step.instructions = String.format(Locale.CHINA, "从起点向%s行驶%d米，到达终点", direction(start, end), distance);
        DrivingRouteLine line = new DrivingRouteLine();
        line.setDistance(step.getDistance());
        line.setDuration(step.getDuration());
        line.getAllStep().add(step);
        List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
        lines.add(line);
        return new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
    }

    private static WalkingRouteResult planWalking(PlanNode from, PlanNode to) {
        SearchResult.ERRORNO error = check(from, to);
        if (error != SearchResult.ERRORNO.NO_ERROR) {
            return new WalkingRouteResult(error, null);
        }
        LatLng start = from.getLocation();
        LatLng end = to.getLocation();
        int distance = (int) Math.round(DistanceUtil.getDistance(start, end));
        WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep();
        step.setDistance(distance);
        step.setDuration((int) Math.round(distance / WALKING_SPEED));
        step.getWayPoints().add(start);
        step.getWayPoints().add(end);
        step.instructions = String.format(Locale.CHINA, "从起点向%s步行%d米，到达终点", direction(start, end), distance);
        WalkingRouteLine line = new WalkingRouteLine();
        line.setDistance(step.getDistance());
        line.setDuration(step.getDuration());
        line.getAllStep().add(step);
        List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();
        lines.add(line);
        return new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
    }

    /** Compass direction of the initial bearing from start to end, in eight sectors. */
    private static String direction(LatLng start, LatLng end) {
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double dLng = Math.toRadians(end.longitude - start.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
        return DIRECTIONS[(int) Math.round(bearing / 45) % 8];
    }
}
