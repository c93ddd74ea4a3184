package com.dradetor.uilib.bean;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 把路线各 step 的途经点连成一条线(去掉相邻 step 首尾重复的点).
 */
class RouteOverlayPoints {

    /**
     * Never returns null; null steps or way-point lists are skipped. A step ending at P followed
     * by one starting at P yields P once.
     */
    static List<LatLng> of(List<? extends RouteStep> steps) {
        List<LatLng> points = new ArrayList<LatLng>();
        if (steps == null) {
            return points;
        }
        for (RouteStep step : steps) {
            List<LatLng> wayPoints = step.getWayPoints();
            if (wayPoints == null) {
                continue;
            }
            for (LatLng p : wayPoints) {
                LatLng last = points.isEmpty() ? null : points.get(points.size() - 1);
                if (last == null || last.latitude != p.latitude || last.longitude != p.longitude) {
                    points.add(p);
                }
            }
        }
        return points;
    }
}
