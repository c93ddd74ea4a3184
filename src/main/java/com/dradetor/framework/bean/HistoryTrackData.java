package com.dradetor.framework.bean;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 鹰眼轨迹服务的历史轨迹查询结果(historyTrack 返回的 json).
 */
public class HistoryTrackData {

    /** 0 表示成功 */
    public int status;

    public String message;

    /** 本页轨迹点个数 */
    public int size;

    /** 符合条件的轨迹点总数 */
    public int total;

    public String entity_name;

    /** 轨迹里程(米) */
    public double distance;

    public List<Point> points;

    public static class Point {
        /** [经度, 纬度] */
        public double[] location;
        public long loc_time;
        public String create_time;
    }

    /**
     * 轨迹点坐标列表, 顺序与 points 相同
     */
    public List<LatLng> getListPoints() {
        // Never returns null. Points that are null or have fewer than two coordinates are skipped,
        // so the list can be shorter than points.
        List<LatLng> list = new ArrayList<LatLng>();
        if (points == null) {
            return list;
        }
        for (Point point : points) {
            if (point != null && point.location != null && point.location.length >= 2) {
                // LatLng takes latitude first, so the two values are swapped: [116.40, 39.91]
                // gives LatLng(39.91, 116.40).
                list.add(new LatLng(point.location[1], point.location[0]));
            }
        }
        return list;
    }
}
