// Stand-in for the Baidu Map SDK's RouteStep (not served by any registry): one leg of a planned route.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteStep {
    protected int distance;
    protected int duration;
    protected List<LatLng> wayPoints = new ArrayList<LatLng>();

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    /** The points the step passes through; the list is the step's own, so callers may thin it out. */
    public List<LatLng> getWayPoints() {
        return wayPoints;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setWayPoints(List<LatLng> wayPoints) {
        this.wayPoints = wayPoints;
    }
}
