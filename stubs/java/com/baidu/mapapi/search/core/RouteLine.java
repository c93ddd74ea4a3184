// Stand-in for the Baidu Map SDK's RouteLine (not served by any registry): a planned route made of steps.
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteLine<T extends RouteStep> {
    protected int distance;
    protected int duration;
    protected String title;
    protected List<T> steps = new ArrayList<T>();

    /** Length in metres. */
    public int getDistance() {
        return distance;
    }

    /** Time in seconds. */
    public int getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getAllStep() {
        return steps;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSteps(List<T> steps) {
        this.steps = steps;
    }
}
