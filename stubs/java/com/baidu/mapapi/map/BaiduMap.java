// Stand-in for the Baidu Map SDK's BaiduMap (a map renderer, not served by any registry): keeps the overlays, the
// info window, the map status, "my location" and the listeners the app sets, and calls those listeners on the main
// thread when the status changes or the map has loaded. Safe to call from worker threads, as the SDK is.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }

    /** Where the SDK opens: Tian'anmen, Beijing, zoom 12. */
    private static final LatLng DEFAULT_CENTER = new LatLng(39.914935, 116.403119);

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus mapStatus = new MapStatus(0f, DEFAULT_CENTER, 0f, 12f);
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private InfoWindow infoWindow;
    private View shownInfoView;
    private boolean loaded;

    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnPolylineClickListener onPolylineClickListener;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMapStatusChangeListener onMapStatusChangeListener;
    private OnMyLocationClickListener onMyLocationClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    // ---- overlays

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        synchronized (overlays) {
            overlay.map = this;
            overlays.add(overlay);
        }
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        synchronized (overlays) {
            overlays.remove(overlay);
            overlay.map = null;
        }
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        synchronized (overlays) {
            for (Overlay overlay : overlays) {
                overlay.map = null;
            }
            overlays.clear();
        }
        hideInfoWindow();
    }

    /** Stand-in only: the overlays now on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        synchronized (overlays) {
            return new ArrayList<Overlay>(overlays);
        }
    }

    // ---- info window

    public void showInfoWindow(final InfoWindow window) {
        if (window == null) {
            return;
        }
        synchronized (this) {
            infoWindow = window;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                removeShownInfoView();
                if (mapView == null) {
                    return;
                }
                View view = window.view;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                Point p = getProjection().toScreenLocation(window.position);
                mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setTranslationX(p.x);
                view.setTranslationY(p.y + window.yOffset);
                shownInfoView = view;
            }
        });
    }

    public void hideInfoWindow() {
        synchronized (this) {
            infoWindow = null;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                removeShownInfoView();
            }
        });
    }

    /** Stand-in only: the info window now shown, or null. */
    public synchronized InfoWindow getInfoWindow() {
        return infoWindow;
    }

    private void removeShownInfoView() {
        if (shownInfoView != null && mapView != null) {
            mapView.removeView(shownInfoView);
        }
        shownInfoView = null;
    }

    // ---- map status

    public synchronized MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /**
     * durationMs is ignored here and the new status is applied at once; the SDK animates the
     * change over that many milliseconds.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        changeStatus(update);
    }

    private void changeStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        final MapStatus oldStatus;
        final MapStatus newStatus;
        synchronized (this) {
            oldStatus = mapStatus;
            newStatus = update.applyTo(oldStatus, getWidth(), getHeight());
            mapStatus = newStatus;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = onMapStatusChangeListener;
                if (l != null) {
                    l.onMapStatusChangeStart(oldStatus);
                    l.onMapStatusChange(newStatus);
                    l.onMapStatusChangeFinish(newStatus);
                }
            }
        });
    }

    public synchronized Projection getProjection() {
        return new Projection(mapStatus, getWidth(), getHeight());
    }

    private int getWidth() {
        return mapView != null ? mapView.getWidth() : 0;
    }

    private int getHeight() {
        return mapView != null ? mapView.getHeight() : 0;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- my location

    public synchronized void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public synchronized boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public synchronized void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public synchronized MyLocationData getLocationData() {
        return myLocationData;
    }

    // ---- listeners

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        onMyLocationClickListener = listener;
    }

    // ---- what the user's finger does (stand-in only: lets a test or run touch the map)

    public void performMapClick(LatLng latLng) {
        hideInfoWindow();
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(latLng);
        }
    }

    public boolean performMarkerClick(Marker marker) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    public boolean performPolylineClick(Polyline polyline) {
        return onPolylineClickListener != null && onPolylineClickListener.onPolylineClick(polyline);
    }

    public boolean performMyLocationClick() {
        return onMyLocationClickListener != null && onMyLocationClickListener.onMyLocationClick();
    }

    // ---- called by MapView

    /** The map is drawn for the first time once its view has a size: tell the OnMapLoadedCallback. */
    void onViewLaidOut() {
        synchronized (this) {
            if (loaded) {
                return;
            }
            loaded = true;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapLoadedCallback c = onMapLoadedCallback;
                if (c != null) {
                    c.onMapLoaded();
                }
            }
        });
    }

    void destroy() {
        clear();
        onMapClickListener = null;
        onMarkerClickListener = null;
        onPolylineClickListener = null;
        onMapLoadedCallback = null;
        onMapStatusChangeListener = null;
        onMyLocationClickListener = null;
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
