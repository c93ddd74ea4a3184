package com.dradetor.framework.activity;

import android.graphics.Color;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.dradetor.uilib.bean.MyDrivingRouteOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理驾车路线规划结果：为每条路线建图层，先显示第一条，再通知界面列出路线
 */
class RouteResultHandler extends Thread {

    private final RoutePlanActivity activity;
    private final DrivingRouteResult result;

    RouteResultHandler(RoutePlanActivity activity, DrivingRouteResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        List<DrivingRouteLine> lines = result.getRouteLines();
        // An empty result returns before clear(), so the map keeps what it showed.
        if (lines == null || lines.isEmpty()) {
            return;
        }
        activity.baiduMap.clear();
        List<MyDrivingRouteOverlay> overlays = new ArrayList<MyDrivingRouteOverlay>(lines.size());
        // These overlays are not added to the map here. They are tagged with their index so a line
        // tap can be mapped to a pager page.
        for (int i = 0; i < lines.size(); i++) {
            MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(activity.baiduMap);
            overlay.setData(lines.get(i));
            overlay.setLineColor(Color.RED);
            overlay.setMyOnPolylinelClickedListener(activity);
            overlay.setTag(i);
            overlays.add(overlay);
        }
        // Both lists are assigned before the message is sent, because the handler reads them.
        activity.routeLines = new ArrayList<DrivingRouteLine>(lines);
        activity.routeOverlays = overlays;
        // Only the first route is drawn and the map zooms to it. This is a separate overlay from
        // overlays.get(0).
        MyDrivingRouteOverlay first = new MyDrivingRouteOverlay(activity.baiduMap);
        first.setData(lines.get(0));
        first.setLineColor(Color.RED);
        first.addToMap();
        first.zoomToSpan();
        activity.routeOverlay = first;
        activity.handler.sendEmptyMessage(1);
    }
}
