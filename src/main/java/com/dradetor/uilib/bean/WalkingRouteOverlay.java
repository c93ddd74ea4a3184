package com.dradetor.uilib.bean;

import android.graphics.Color;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.dradetor.uilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线覆盖物: 起点、终点标记和整条路线的折线.
 */
public class WalkingRouteOverlay extends OverlayManager {

    /**
     * Alpha 178 of 255, about 70% opaque.
     */
    private static final int DEFAULT_LINE_COLOR = Color.argb(178, 88, 208, 0);

    private WalkingRouteLine mRouteLine;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置路线数据
     */
    public void setData(WalkingRouteLine line) {
        mRouteLine = line;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        if (mRouteLine == null) {
            return null;
        }
        List<LatLng> points = RouteOverlayPoints.of(mRouteLine.getAllStep());
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        // A polyline needs two points; a one-point route gets only the two markers, both on the
        // same spot.
        if (points.size() >= 2) {
            int color = getLineColor() != 0 ? getLineColor() : DEFAULT_LINE_COLOR;
            options.add(new PolylineOptions().points(points).width(10).color(color).zIndex(0));
        }
        if (!points.isEmpty()) {
            options.add(nodeMarker(points.get(0), 0, R.drawable.ic_start_point));
            // Index of the last step in getAllStep(); non-empty points guarantee at least one
            // step.
            options.add(nodeMarker(points.get(points.size() - 1), mRouteLine.getAllStep().size() - 1,
                    R.drawable.ic_end_point));
        }
        return options;
    }

    private MarkerOptions nodeMarker(LatLng position, int index, int iconRes) {
        Bundle bundle = new Bundle();
        // Read back by onMarkerClick and passed to onRouteNodeClick.
        bundle.putInt("index", index);
        return new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(iconRes))
                .extraInfo(bundle).zIndex(10);
    }

    /**
     * 覆写此方法以改变默认绘制颜色, 0 表示默认颜色
     */
    public int getLineColor() {
        return 0;
    }

    /**
     * 覆写此方法以处理点击事件
     */
    public boolean onRouteNodeClick(int i) {
        return false;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Same lock OverlayManager uses for c.
        synchronized (c) {
            for (Overlay overlay : c) {
                if (overlay instanceof Marker && overlay.equals(marker)) {
                    if (marker.getExtraInfo() != null) {
                        return onRouteNodeClick(marker.getExtraInfo().getInt("index"));
                    }
                }
            }
        }
        // Markers not from this overlay, or without extra info, still report the click as handled.
        return true;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        // Walking routes keep no focus state; returning false leaves the click unconsumed.
        return false;
    }
}
