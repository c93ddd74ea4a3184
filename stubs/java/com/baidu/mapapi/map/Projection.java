// Stand-in for the Baidu Map SDK's Projection (not served by any registry): converts between screen pixels of the
// MapView and coordinates with a spherical Mercator projection (Baidu scale: 2^(18 - zoom) Mercator metres per pixel).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class Projection {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;
    private static final double R = 6378137.0;
    private static final double MAX_LAT = 85.05112878;

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double mpp = metersPerPixel(status.zoom);
        double cx = mercX(status.target.longitude);
        double cy = mercY(status.target.latitude);
        double x = cx + (point.x - width / 2.0) * mpp;
        double y = cy - (point.y - height / 2.0) * mpp;
        return new LatLng(latFromMercY(y), Math.toDegrees(x / R));
    }

    public Point toScreenLocation(LatLng latLng) {
        double mpp = metersPerPixel(status.zoom);
        double x = (mercX(latLng.longitude) - mercX(status.target.longitude)) / mpp + width / 2.0;
        double y = height / 2.0 - (mercY(latLng.latitude) - mercY(status.target.latitude)) / mpp;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters / metersPerPixel(status.zoom));
    }

    static double metersPerPixel(float zoom) {
        return Math.pow(2, 18 - zoom);
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** The largest zoom at which the bounds fit a view of width x height; the current zoom if the view has no size. */
    static float zoomToFit(LatLngBounds bounds, int width, int height, float currentZoom) {
        if (width <= 0 || height <= 0) {
            return currentZoom;
        }
        double spanX = Math.abs(mercX(bounds.northeast.longitude) - mercX(bounds.southwest.longitude));
        double spanY = Math.abs(mercY(bounds.northeast.latitude) - mercY(bounds.southwest.latitude));
        double mpp = Math.max(spanX / width, spanY / height);
        if (mpp <= 0) {
            return MAX_ZOOM;
        }
        return clampZoom((float) (18 - Math.log(mpp) / Math.log(2)));
    }

    private static double mercX(double lng) {
        return R * Math.toRadians(lng);
    }

    private static double mercY(double lat) {
        double l = Math.max(-MAX_LAT, Math.min(MAX_LAT, lat));
        return R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(l) / 2));
    }

    private static double latFromMercY(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2);
    }
}
