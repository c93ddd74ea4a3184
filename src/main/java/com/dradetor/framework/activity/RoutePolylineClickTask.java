package com.dradetor.framework.activity;

import com.baidu.mapapi.map.Polyline;
import com.dradetor.uilib.bean.MyDrivingRouteOverlay;

import java.util.ArrayList;

/**
 * 点击地图上的路线：交给各条路线的图层判断是否点中
 */
class RoutePolylineClickTask extends Thread {

    private final RoutePlanActivity activity;
    private final Polyline polyline;

    RoutePolylineClickTask(RoutePlanActivity activity, Polyline polyline) {
        this.activity = activity;
        this.polyline = polyline;
    }

    @Override
    public void run() {
        if (activity.routeOverlays == null) {
            return;
        }
        // Loops over a copy, so the list can be replaced or changed during the loop without a
        // ConcurrentModificationException. Every overlay receives the click and decides for itself
        // whether it was hit.
        for (MyDrivingRouteOverlay overlay : new ArrayList<MyDrivingRouteOverlay>(activity.routeOverlays)) {
            overlay.onPolylineClick(polyline);
        }
    }
}
