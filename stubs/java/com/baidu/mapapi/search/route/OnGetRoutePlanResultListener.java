// Stand-in for the Baidu Map SDK's OnGetRoutePlanResultListener (not served by any registry). The biking callback
// is a default method because one of the app's screens predates it.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    void onGetDrivingRouteResult(DrivingRouteResult result);

    default void onGetBikingRouteResult(BikingRouteResult result) {
    }
}
