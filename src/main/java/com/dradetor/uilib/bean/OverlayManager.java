package com.dradetor.uilib.bean;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 覆盖物管理基类(百度地图 overlayutil): 把一组覆盖物一起加到地图上、从地图上移除、缩放到全部可见.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    protected BaiduMap mBaiduMap;

    /**
     * Options from the last addToMap; rebuilt on each call.
     */
    private final List<OverlayOptions> mOverlayOptionList = new ArrayList<OverlayOptions>();

    /**
     * 已添加到地图上的覆盖物. 字段名必须是 c (混淆后的名字), MyDrivingRouteOverlay 通过反射读取它.
     */
    List<Overlay> c = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /**
     * 要管理的覆盖物
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * 将所有覆盖物添加到地图上
     */
    public final void addToMap() {
        if (mBaiduMap == null) {
            return;
        }
        // Clears earlier overlays and options first, so repeated calls replace instead of
        // duplicating.
        removeFromMap();
        List<OverlayOptions> overlayOptions = getOverlayOptions();
        // Every read and write of c holds its own lock; subclasses follow the same rule.
        synchronized (c) {
            if (overlayOptions != null) {
                // A null result adds nothing, leaving this manager with no overlays.
                mOverlayOptionList.addAll(overlayOptions);
            }
            for (OverlayOptions option : mOverlayOptionList) {
                Overlay overlay = mBaiduMap.addOverlay(option);
                // Only overlays the map actually created are tracked for removal, clicks and
                // zooming.
                if (overlay != null) {
                    c.add(overlay);
                }
            }
        }
    }

    /**
     * 将所有覆盖物从地图上移除
     */
    public final void removeFromMap() {
        if (mBaiduMap == null) {
            return;
        }
        synchronized (c) {
            for (Overlay overlay : c) {
                overlay.remove();
            }
            mOverlayOptionList.clear();
            c.clear();
        }
    }

    /**
     * 缩放地图，使所有覆盖物都在合适的视野内
     */
    public void zoomToSpan() {
        if (mBaiduMap == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasPoint = false;
        synchronized (c) {
            for (Overlay overlay : c) {
                if (overlay instanceof Marker) {
                    builder.include(((Marker) overlay).getPosition());
                    hasPoint = true;
                } else if (overlay instanceof Polyline) {
                    for (LatLng point : ((Polyline) overlay).getPoints()) {
                        builder.include(point);
                        hasPoint = true;
                    }
                }
            }
        }
        // Bounds are built only when at least one marker or polyline point was included.
        if (hasPoint) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
