/*
 * Drives the map screen's two data sources for a MapModeFragment: cargo markers fetched from the
 * app's own service in goods mode, and keyword POIs otherwise, searched through the Baidu SDK or,
 * for the futian_only keyword, through MobileApi. Search replies come back through the SDK
 * listener methods or HTTP handlers, are turned into markers and list data, and are pushed to the
 * fragment through IHelperCallBack. Picking a POI from a marker or the list starts a detail
 * lookup, then a walking or driving route plan whose result either opens PoiDetailActivity or puts
 * the map into route mode. The current position, selected POI and cached route lines are shared
 * state, so initPOIMode and the marker and keyword setters must run before any search.
 */
package com.dradetor.burro_driver.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.PoiDetailActivity;
import com.dradetor.burro_driver.bean.MapGoodsListRsp;
import com.dradetor.burro_driver.bean.PoiDetail;
import com.dradetor.burro_driver.bean.PoiMerchantInfo;
import com.dradetor.burro_driver.bean.ServicePoiList;
import com.dradetor.burro_driver.constant.Events;
import com.dradetor.burro_driver.fragment.MapModeFragment;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.activity.RouteDetailActivity;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.LocationHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.utils.UnitTool;
import com.dradetor.framework.view.ToastView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Registered as both the POI and route-plan listener in initPOIMode, so every search reply lands
 * in the onGet callbacks below.
 */
public class MapModeHelper implements OnGetPoiSearchResultListener, OnGetRoutePlanResultListener {
    private PoiSearch poiSearch;
    private double longitude;
    private double latitude;
    private String address;
    /**
     * Keyed by uid, this holds the POIs whose markers are currently drawn, and duplicate uids in
     * one result draw only one marker.
     */
    private HashMap<String, PoiInfo> poiMap = new HashMap<String, PoiInfo>();
    /**
     * The latest POI result list, sorted after its markers are drawn; list positions passed to
     * onListItemClick index into it.
     */
    private List<PoiInfo> poiInfos;
    private PoiInfo curPoiInfo;

    private final IHelperCallBack poiSearchFragment;
    private RoutePlanSearch routeSearch;
    private int routeType;
    public boolean isRouteMode;
    /**
     * drivePath and walkPath cache the last planned route to curPoiInfo so searchRoute can redraw
     * it without a new request; every change of the selected POI sets both back to null.
     */
    private DrivingRouteLine drivePath;
    private WalkingRouteLine walkPath;

    private static final int ROUTE_TYPE_DRIVE = 0;
    private static final int ROUTE_TYPE_WALK = 1;
    private static final int TOTAL_MARKER_NUM = 10;
    /**
     * The two model values are arbitrary distinct tags compared only against currentDataModel:
     * LIST means the result list is shown, LOCATION means the map is.
     */
    private static final int DATA_MODEL_LIST = 1000000;
    private static final int DATA_MODEL_LOCATION = 1000001;

    private int currentDataModel = DATA_MODEL_LOCATION;

    private String keyWord;
    private int markerRes;
    private int markerSelectRes;
    private PoiSearchHandler mHandler;

    private final Activity activity;

    /**
     * Starts true, so a freshly built helper fetches cargo in updateData and ignores POI replies
     * until setGoodsMode(false).
     */
    private boolean isGoodsMode = true;
    private List<MapGoodsListRsp.GoodsPoi> goodsList;
    private BitmapDescriptor cargoIcon;

    private static final String KEY_LAST_CLOSE_TIME = "last_show_message_time";

    private PoiMerchantInfo mSelectedMerchant;

    private static final int REQUEST_FOR_POI_DETAIL = 7701;

    /**
     * When set, the next route reply fills in mSelectedMerchant and opens the detail page instead
     * of drawing the route on the map.
     */
    private boolean mIsDeatilRoutePlan;


    /**
     * Seeds the position from LocationHelper and the address from preferences with a fixed
     * default, and holds the fragment twice: strongly as the callback, weakly inside the retry
     * handler.
     */
    public MapModeHelper(MapModeFragment poiSearchFragment, Activity mContext) {
        this.poiSearchFragment = poiSearchFragment;
        activity = mContext;
        latitude = LocationHelper.getLatitude(mContext);
        longitude = LocationHelper.getLongitude(mContext);
        address = PreferenceHelper.getInstance(mContext).getString("address", "北京市");
        mHandler = new PoiSearchHandler(poiSearchFragment);
    }

    public double getLatitude() {
        return latitude;
    }


    public double getLongitude() {
        return longitude;
    }


    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        // The loading dialog is closed first so that it also disappears on the failure paths.
        poiSearchFragment.dismissLoadingDialog();
        // Any error or null result shows a not-found toast and clears mIsDeatilRoutePlan, so a
        // failed detail plan does not make the next route reply open the detail page.
        if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(activity, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            mIsDeatilRoutePlan = false;
            return;
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            mIsDeatilRoutePlan = false;
            return;
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first route line the SDK offers is used; it is cached in walkPath for later
            // redraws and for gotoRouteDetail.
            walkPath = walkingRouteResult.getRouteLines().get(0);
            dealWalkRouteResult(walkPath);
        }
    }

    /**
     * Left empty because searchRoute only issues driving and walking searches.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // Mirrors onGetWalkingRouteResult: close the dialog, give up with a toast on any error,
        // otherwise cache the first driving line and hand it on.
        poiSearchFragment.dismissLoadingDialog();
        if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(activity, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            mIsDeatilRoutePlan = false;
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            mIsDeatilRoutePlan = false;
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            drivePath = drivingRouteResult.getRouteLines().get(0);
            dealDrivingRouteResult(drivePath);
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Does nothing outside route mode. The step list comes from whichever cached line matches
     * routeType; if that line is null the activity still starts, with an empty step list and no
     * distance or duration extras.
     */
    public void gotoRouteDetail() {
        ArrayList<String> stepList = new ArrayList<String>();
        if (isRouteMode) {
            Intent intent = new Intent();
            intent.setClass(activity, RouteDetailActivity.class);
            intent.putExtra("startAddress", getString(R.string.my_position));
            if (routeType == ROUTE_TYPE_DRIVE && drivePath != null) {
                List<DrivingRouteLine.DrivingStep> steps = drivePath.getAllStep();
                if (steps != null && steps.size() > 0) {
                    int count = steps.size();
                    for (int i = 0; i < count; i++) {
                        stepList.add(steps.get(i).getInstructions());
                    }
                }
                intent.putExtra("distance", drivePath.getDistance());
                intent.putExtra("duration", drivePath.getDuration());

            } else if (routeType == ROUTE_TYPE_WALK && walkPath != null) {
                List<WalkingRouteLine.WalkingStep> steps = walkPath.getAllStep();
                if (steps != null && steps.size() > 0) {
                    int count = steps.size();
                    for (int i = 0; i < count; i++) {
                        stepList.add(steps.get(i).getInstructions());
                    }
                }
                intent.putExtra("distance", walkPath.getDistance());
                intent.putExtra("duration", walkPath.getDuration());
            }
            intent.putStringArrayListExtra("steps", stepList);
            if (curPoiInfo != null) {
                intent.putExtra("destination", curPoiInfo.name);
            }
            activity.startActivity(intent);
        }
    }

    /**
     * keyWord must already be set; the futian_only keyword goes to the app's own service, and any
     * other keyword asks the Baidu SDK for details by curPoiInfo's uid, answered in
     * onGetPoiDetailResult.
     */
    public void poiDetailSearch() {
        poiSearchFragment.showProgressDialog();
        if (keyWord.equals(getString(R.string.futian_only))) {
            futianPoiDetailSearch();
        } else {
            poiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(curPoiInfo.uid));
        }
    }

    private void futianPoiDetailSearch() {
        // The uid parses as an int because futianSearch stored the service's numeric id in it.
        MobileApi.getPoiMerchantDetail(activity, Integer.parseInt(curPoiInfo.uid), new JsonHttpResponseHandler<PoiDetail>(activity, false) {
            @Override
            protected void onSuccess(String content, PoiDetail response) {
                super.onSuccess(content, response);
                if (isResultOK(response) && response.data != null && response.data.data != null) {
                    mSelectedMerchant = response.data.data;
                    // The POI label is replaced with the futian string resource rather than the
                    // keyword used for SDK results.
                    mSelectedMerchant.poiName = getString(R.string.futian);
                    // postCode carries the distance reported by the service
                    int distance = Integer.parseInt(curPoiInfo.postCode);
                    mSelectedMerchant.distance = distance;
                    // Up to 1000 m, counting 1000 itself, the plan is a walk, otherwise a drive;
                    // for example 800 walks and 1500 drives. Either way the result opens the
                    // detail page because mIsDeatilRoutePlan is set.
                    if (distance <= 1000) {
                        routeType = ROUTE_TYPE_WALK;
                        mIsDeatilRoutePlan = true;
                        searchRoute(new LatLng(response.data.data.latitude, response.data.data.longitude));
                    } else {
                        routeType = ROUTE_TYPE_DRIVE;
                        mIsDeatilRoutePlan = true;
                        searchRoute(new LatLng(response.data.data.latitude, response.data.data.longitude));
                    }
                } else if (response.data == null) {
                    ToastView.makeText(activity, R.string.network_fail, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Marker clicks give back the uid stored in each marker's extra bundle. A hit becomes
     * curPoiInfo and drops both cached routes so the next plan targets it; an unknown uid, or no
     * result list yet, returns null and leaves the selection unchanged.
     */
    public PoiInfo dealMarkerClick(String uid) {
        PoiInfo temp = null;
        if (poiInfos == null) {
            return null;
        }
        if (poiMap.containsKey(uid)) {
            temp = poiMap.get(uid);
            if (temp != null) {
                drivePath = null;
                walkPath = null;
                curPoiInfo = temp;
                return temp;
            }
        }
        return null;
    }

    /**
     * Replaces the stored position and address with a fresh fix; searchRoute later overwrites the
     * position again from LocationHelper.
     */
    public void setLocation(BDLocation location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        address = location.getAddrStr();
    }

    /**
     * Only the POI search object is released here.
     */
    public void destroy() {
        if (poiSearch != null)
            poiSearch.destroy();
    }

    public void setDriverRouteType() {
        routeType = ROUTE_TYPE_DRIVE;
    }

    public void setWalkRouteType() {
        routeType = ROUTE_TYPE_WALK;
    }

    public boolean isMapMode() {
        return currentDataModel == DATA_MODEL_LOCATION;
    }

    /**
     * Loading and refresh indicators are reset before anything else, so they stop even when the
     * reply is then ignored.
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        poiSearchFragment.dismissLoadingDialog();
        poiSearchFragment.onRefreshData(false);
        poiSearchFragment.setLoadingTipVisibility(false);
        // In goods mode a POI reply that arrives late draws nothing, leaving the cargo markers in
        // place.
        if (isGoodsMode) {
            return;
        }
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            // The empty view is shown only while the list is visible; on the map an empty result
            // just leaves the map as it was.
            if (currentDataModel == DATA_MODEL_LIST) {
                poiSearchFragment.showEmpty();
            }
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            poiInfos = poiResult.getAllPoi();
            List<CityInfo> cityInfos = poiResult.getSuggestCityList();
            if (poiInfos != null && !poiInfos.isEmpty()) {
                // Markers are drawn before the sort, so marker numbers follow the SDK's order
                // while the fragment receives the list sorted by PoiInfoComparator built around
                // the current position.
                addPOIMarkersToMap();
                Collections.sort(poiInfos, new PoiInfoComparator(new LatLng(latitude, longitude)));
                poiSearchFragment.notifyDataChange(poiInfos, new LatLng(latitude, longitude));
            } else {
                if (currentDataModel == DATA_MODEL_LIST) {
                    poiSearchFragment.showEmpty();
                }
            }
        } else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            String strInfo = "在";
            for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            if (currentDataModel == DATA_MODEL_LIST) {
                poiSearchFragment.showEmpty();
            }
        } else {
            if (currentDataModel == DATA_MODEL_LIST) {
                poiSearchFragment.showEmpty();
            }
        }
    }

    /**
     * The old markers are cleared only when poiMap already holds some, so the first result of a
     * session does not clear the map first.
     */
    private void addPOIMarkersToMap() {
        if (poiInfos == null) {
            return;
        }
        int count = poiInfos.size();
        if (count <= 0) {
            return;
        }
        if (!poiMap.isEmpty()) {
            poiMap.clear();
            poiSearchFragment.clearMap();
        }
        // At most 500 entries become markers, even when the result holds more.
        if (count > 500) {
            count = 500;
        }
        for (int i = 0; i < count; i++) {
            PoiInfo poiInfo = poiInfos.get(i);
            if (!poiMap.containsKey(poiInfo.uid)) {
                poiMap.put(poiInfo.uid, poiInfo);

                MarkerOptions option = (new MarkerOptions()).position(poiInfo.location)
                        .title(poiInfo.name).draggable(false);
                // Only the first ten entries get a number title: entries 0 to 9 become "1" to
                // "10", entry 10 onward becomes "0". The count follows the index, so a skipped
                // duplicate uid leaves a gap in the numbers.
                int num = ((i + 1 <= TOTAL_MARKER_NUM) ? (i + 1) : 0);
                option.title(num + "");
                BitmapDescriptor redMarkBD = getMarkerBitmapDescriptor();
                option.icon(redMarkBD);
                Bundle bundle = new Bundle();

                // The uid is the same key poiMap uses, which is what dealMarkerClick looks up.
                bundle.putString("uid", poiInfo.uid);
                option.extraInfo(bundle);
                poiSearchFragment.addOverlayToMap(option);

            }
        }

    }

    /**
     * Inflates a new view on each call, so each marker gets its own bitmap; markerRes must be set
     * through setMarkerRes beforehand.
     */
    public BitmapDescriptor getMarkerBitmapDescriptor() {
        View view = LayoutInflater.from(activity).inflate(R.layout.poi_item_marker, null);
        ImageView icon = (ImageView) view.findViewById(R.id.marker_icon);
        // 0x0000 is a fully transparent colour, so only the image resource is visible.
        icon.setBackgroundColor(0x0000);
        icon.setImageResource(markerRes);
        return BitmapDescriptorFactory.fromView(view);
    }

    /**
     * Same as getMarkerBitmapDescriptor but with the selected image and without clearing the
     * background.
     */
    public BitmapDescriptor getMarkerPressedBitmapDescriptor() {
        View view = LayoutInflater.from(activity).inflate(R.layout.poi_item_marker, null);
        ImageView icon = (ImageView) view.findViewById(R.id.marker_icon);
        icon.setImageResource(markerSelectRes);
        return BitmapDescriptorFactory.fromView(view);
    }

    /**
     * position indexes the sorted poiInfos list; values at or past its size are ignored. Clearing
     * the cached routes forces a fresh plan for the newly chosen POI.
     */
    public void onListItemClick(int position) {
        if (position < poiInfos.size()) {
            curPoiInfo = poiInfos.get(position);
            drivePath = null;
            walkPath = null;
            poiDetailSearch();
        }
    }

    public boolean hasSelectedMerchant() {
        return mSelectedMerchant != null;
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        // Only a null reply is rejected here; a reply with an error code is still copied field by
        // field.
        if (poiDetailResult == null) {
            Toast.makeText(activity, R.string.get_location_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        PoiMerchantInfo tempPoi = new PoiMerchantInfo();
        tempPoi.address = poiDetailResult.getAddress();
        tempPoi.name = poiDetailResult.getName();
        // The keyword typed by the user becomes the POI label on the detail page.
        tempPoi.poiName = keyWord;
        tempPoi.businessTime = poiDetailResult.getShopHours();
        tempPoi.phone = poiDetailResult.getTelephone();
        LatLng latlng = poiDetailResult.getLocation();
        if (latlng != null) {
            tempPoi.latitude = latlng.latitude;
            tempPoi.longitude = latlng.longitude;
            // The distance is only computed when the SDK gives a location; latitude, longitude and
            // distance otherwise keep whatever values PoiMerchantInfo starts with.
            tempPoi.distance = computeDistance(latlng);
        }
        mSelectedMerchant = tempPoi;
        // The bound here is strict, unlike the futian path: 999 m walks, while exactly 1000 m
        // drives.
        if (tempPoi.distance < 1000) {
            routeType = ROUTE_TYPE_WALK;
            mIsDeatilRoutePlan = true;
            searchRoute(new LatLng(tempPoi.latitude, tempPoi.longitude));
        } else {
            routeType = ROUTE_TYPE_DRIVE;
            mIsDeatilRoutePlan = true;
            searchRoute(new LatLng(tempPoi.latitude, tempPoi.longitude));
        }
    }

    /**
     * Straight-line metres from the stored position, truncated toward zero; for example 999.9
     * becomes 999. A null point gives 0.
     */
    public int computeDistance(LatLng latLng) {
        if (latLng == null) {
            return 0;
        }
        double distance = DistanceUtil.getDistance(new LatLng(latitude, longitude), latLng);
        return (int) distance;
    }

    public void clearPoiInfos() {
        if (poiInfos != null) {
            poiInfos.clear();
        }
    }

    public LatLng getCurrentSelectedLocation() {
        // Needs a selected POI; curPoiInfo is set by dealMarkerClick or onListItemClick.
        return curPoiInfo.location;
    }

    /**
     * Toggles between list and map and posts the same EventBus string in both directions. hasData
     * tells the callback whether poiInfos holds anything to show.
     */
    public void changeMapListMode(ChangeMapCallBack changeMapCallBack) {
        if (currentDataModel == DATA_MODEL_LIST) {
            currentDataModel = DATA_MODEL_LOCATION;
            EventBus.getDefault().post("map_mode_activity_mode_change_list");
            if (null != changeMapCallBack) {
                changeMapCallBack.onChangeMap(false, !(poiInfos == null || poiInfos.isEmpty()));
            }
        } else {
            currentDataModel = DATA_MODEL_LIST;
            EventBus.getDefault().post("map_mode_activity_mode_change_list");
            if (null != changeMapCallBack) {
                changeMapCallBack.onChangeMap(true, !(poiInfos == null || poiInfos.isEmpty()));
            }

        }
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setMarkerSelectRes(int resourceId) {
        markerSelectRes = resourceId;
    }

    public void setMarkerRes(int markerRes) {
        this.markerRes = markerRes;
    }

    /**
     * Must run before any POI or route search, because this is where both search objects are
     * created and bound to this listener. With a known position it searches at once; otherwise it
     * marks the fragment as refreshing and starts location through getData. The init callback runs
     * right away, before any search reply.
     */
    public void initPOIMode(InitCallback initCallback, MapView mapView) {
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        currentDataModel = DATA_MODEL_LOCATION;
        String keywordStr = keyWord;
        String locationString = getLocationString();
        String waitingPoi = getString(R.string.waiting_find_poi, keyWord);
        // Zero or negative coordinates are treated as no fix yet.
        if (latitude > 0 && longitude > 0) {
            poiSearch(mapView);
        } else {
            poiSearchFragment.onRefreshData(true);
            getData();
        }
        initCallback.onInit(keywordStr, locationString, waitingPoi);
    }

    /**
     * Reads LocationHelper's stored address, not the address field of this class, and falls back
     * to the unknown-address text when it is empty.
     */
    public String getLocationString() {
        String locationString;
        if (!TextUtils.isEmpty(LocationHelper.getAddress(activity))) {
            locationString = getString(R.string.current_location, LocationHelper.getAddress(activity));
        } else {
            locationString = getString(R.string.current_location, getString(R.string.unknow_address));
        }
        return locationString;
    }

    public void getData() {
        // When starting location fails, a message is posted 2000 ms later; PoiSearchHandler then
        // ends the fragment's refresh state and asks it to update its data.
        if (!Mission.startLocation(activity.getApplicationContext())) {
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    public void setMapMode() {
        currentDataModel = DATA_MODEL_LOCATION;
    }

    public void setListMode() {
        currentDataModel = DATA_MODEL_LIST;
    }

    /**
     * Skipped in route mode so the drawn route is not replaced by POI markers. Errors from the map
     * or the search are caught, and the loading dialog is dismissed.
     */
    public void poiSearch(MapView mapView) {
        if (isRouteMode) {
            return;
        }
        if (currentDataModel == DATA_MODEL_LIST) {
            poiSearchFragment.showProgressDialog();
        }
        try {
            poiSearchFragment.setLoadingTipVisibility(true);
            BaiduMap baiduMap = mapView.getMap();
            Projection projection = baiduMap.getProjection();
            LatLng southwest, northeast;
            // The list searches a fixed box around the user, ±0.018° latitude and ±0.015°
            // longitude; 0.018° of latitude is about 2 km. The map searches what is on screen
            // instead.
            if (currentDataModel == DATA_MODEL_LIST) {
                southwest = new LatLng(latitude - 0.018, longitude - 0.015);
                northeast = new LatLng(latitude + 0.018, longitude + 0.015);
            } else {
                // Screen point (0, bottom) is the lower-left corner and (width, 0) the
                // upper-right, which map to the southwest and northeast corners of the visible
                // area.
                southwest = projection.fromScreenLocation(new Point(0, mapView.getBottom()));
                northeast = projection.fromScreenLocation(new Point(mapView.getWidth(), 0));
            }

            if (keyWord.equals(activity.getString(R.string.futian_only))) {
                // The futian path ignores the computed bounds and queries around the stored
                // position.
                futianSearch();
            } else {
                PoiBoundSearchOption option = new PoiBoundSearchOption();

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                LatLngBounds bounds = builder.include(southwest).include(northeast).build();
                option.bound(bounds);
                // Only the first page of up to 50 POIs is requested.
                option.pageCapacity(50);
                option.keyword(keyWord);
                option.pageNum(0);
                poiSearch.searchInBound(option);
            }
        } catch (Exception e) {
            poiSearchFragment.dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * Converts the service's entries into PoiInfo objects so they can reuse the SDK result path:
     * the numeric id goes into uid and the distance into postCode. A failed reply passes null on.
     */
    private void futianSearch() {
        MobileApi.getPoiList(activity, 1, latitude, longitude, new JsonHttpResponseHandler<ServicePoiList>(activity, false) {
            @Override
            protected void onSuccess(String content, ServicePoiList response) {
                super.onSuccess(content, response);
                List<PoiInfo> poiInfos = null;
                if (isResultOK(response) && response.data != null && response.data.data != null) {
                    poiInfos = new ArrayList<PoiInfo>(response.data.data.size());
                    for (int i = 0; i < response.data.data.size(); i++) {
                        PoiInfo poiInfo = new PoiInfo();
                        poiInfo.uid = response.data.data.get(i).id + "";
                        poiInfo.postCode = response.data.data.get(i).distance + "";
                        poiInfo.name = response.data.data.get(i).name;
                        poiInfo.address = response.data.data.get(i).address;
                        poiInfo.location = new LatLng(response.data.data.get(i).latitude, response.data.data.get(i).longitude);
                        poiInfos.add(poiInfo);
                    }
                }
                onFuTianResult(poiInfos);
            }
        });
    }

    /**
     * Handles the same way as onGetPoiResult, but null, empty and goods-mode cases all share one
     * early exit that shows the empty view only in list mode.
     */
    private void onFuTianResult(List<PoiInfo> results) {
        poiSearchFragment.dismissLoadingDialog();
        poiSearchFragment.onRefreshData(false);
        poiSearchFragment.setLoadingTipVisibility(false);
        if (isGoodsMode || results == null || results.size() == 0) {
            if (currentDataModel == DATA_MODEL_LIST) {
                poiSearchFragment.showEmpty();
            }
            return;
        }
        poiInfos = results;
        if (poiInfos != null && !poiInfos.isEmpty()) {
            addPOIMarkersToMap();
            Collections.sort(poiInfos, new PoiInfoComparator(new LatLng(latitude, longitude)));
            poiSearchFragment.notifyDataChange(poiInfos, new LatLng(latitude, longitude));
        } else {
            if (currentDataModel == DATA_MODEL_LIST) {
                poiSearchFragment.showEmpty();
            }
        }

    }

    /**
     * Redraws every stored POI without clearing the map first. HashMap iteration order decides
     * which ten markers get the numbers 1 to 10; after that curNum stops growing and the rest get
     * "0".
     */
    private void restoreAllMarkersToMap() {
        int curNum = 0;
        Set<String> keys = poiMap.keySet();
        for (String k : keys) {
            PoiInfo poiInfo = poiMap.get(k);
            if (poiInfo != null) {
                MarkerOptions option = (new MarkerOptions()).position(poiInfo.location)
                        .title(poiInfo.name).draggable(false);

                int num = ((curNum + 1 <= TOTAL_MARKER_NUM) ? (++curNum) : 0);
                option.title(num + "");
                BitmapDescriptor redMarkBD = getMarkerBitmapDescriptor();
                option.icon(redMarkBD);

                Bundle bundle = new Bundle();

                bundle.putString("uid", poiInfo.uid);
                option.extraInfo(bundle);
                poiSearchFragment.addOverlayToMap(option);

            }
        }
    }

    /**
     * Returns whether route mode was actually left, so the caller can tell if the call did
     * anything.
     */
    public boolean exitRouteMode() {
        if (isRouteMode) {
            isRouteMode = false;
            restoreAllMarkersToMap();
            return true;
        }
        return false;
    }

    private String getString(int resid) {
        return activity.getString(resid);
    }

    private String getString(int resid, Object... args) {
        return activity.getString(resid, args);
    }

    /**
     * In goods mode the callback is told (true, true) at once, before the cargo reply arrives.
     * Outside goods mode, with no position and no POIs it reports (false, false). In route mode it
     * re-plans to the selected POI after dropping the cached lines, and otherwise it searches
     * again and reports (true, true).
     */
    public void updateData(MapView mapView, UpdateDataCallBack updateDataCallBack) {
        if (isGoodsMode) {
            getGoodsInMap(mapView);
            if (updateDataCallBack != null) {
                updateDataCallBack.updateResult(true, true);
            }
        } else {
            if (latitude <= 0 && longitude <= 0) {
                if (poiInfos == null || poiInfos.isEmpty()) {
                    updateDataCallBack.updateResult(false, false);
                }
            } else {
                if (isRouteMode) {
                    drivePath = null;
                    walkPath = null;
                    searchRoute(curPoiInfo.location);
                } else {
                    poiSearch(mapView);
                    updateDataCallBack.updateResult(true, true);
                }
            }
        }
    }

    /**
     * Fetches cargo inside the visible map area; a null map view makes no request. The loading tip
     * is shown on start and hidden on finish, whatever the outcome.
     */
    public void getGoodsInMap(MapView mapView) {
        if (mapView != null) {
            BaiduMap baiduMap = mapView.getMap();
            Projection projection = baiduMap.getProjection();
            LatLng southwest = projection.fromScreenLocation(new Point(0, mapView.getBottom()));
            LatLng northeast = projection.fromScreenLocation(new Point(mapView.getWidth(), 0));
            MobileApi.goodsInMap(activity, southwest, northeast, 0, new JsonHttpResponseHandler<MapGoodsListRsp>(activity, false) {

                @Override
                public void onStart() {
                    poiSearchFragment.setLoadingTipVisibility(true);
                    super.onStart();
                }

                @Override
                public void onSuccess(String content, MapGoodsListRsp response) {
                    // Replies are dropped if the activity is closing or the user has left goods
                    // mode in the meantime.
                    if (activity.isFinishing() || !isGoodsMode) {
                        return;
                    }
                    if (isResultOK(response) && response.data != null) {
                        LogUtil.d(TAG, "goodsInMap ----- get goods : " + (response.data.list != null ? response.data.list.size() : 0));
                        goodsList = response.data.list;
                        // The count is posted even when the map is disabled and no markers get
                        // drawn.
                        EventBus.getDefault().post(new Events.OnGetGoodsList(goodsList != null ? goodsList.size() : 0));
                        if (mapView.isEnabled()) {
                            addGoodsMarkersToMap(mapView);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    poiSearchFragment.setLoadingTipVisibility(false);
                    super.onFinish();
                }
            });
        }
    }

    /**
     * The cargo icon is built once and reused for every marker. The map is cleared only when there
     * is at least one item, so an empty list leaves the old markers in place.
     */
    private void addGoodsMarkersToMap(MapView mapView) {
        if (cargoIcon == null) {
            cargoIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_poi_goods);
        }
        if (goodsList == null) {
            return;
        }
        int count = goodsList.size();
        if (count <= 0) {
            return;
        }

        poiSearchFragment.clearMap();
        poiSearchFragment.showGoodsInfoWindowIfEnable();
        // Drawing stops at 1000 cargo markers.
        if (count > 1000) {
            count = 1000;
        }
        for (int i = 0; i < count; i++) {
            MapGoodsListRsp.GoodsPoi goodsInfo = goodsList.get(i);

            LatLng pos = new LatLng(goodsInfo.latitude, goodsInfo.longitude);
            MarkerOptions option = (new MarkerOptions()).position(pos).icon(cargoIcon).draggable(false);
            Bundle bundle = new Bundle();
            // Cargo markers carry an orderId instead of the uid that POI markers carry.
            bundle.putString("orderId", goodsInfo.orderId);
            option.extraInfo(bundle);
            poiSearchFragment.addOverlayToMap(option);
        }
    }

    /**
     * If the cached line for routeType exists, it is reused without a request. Otherwise the start
     * point is refreshed from LocationHelper and a new plan is requested, answered in
     * onGetDrivingRouteResult or onGetWalkingRouteResult.
     */
    public void searchRoute(LatLng endPoint) {
        if (routeType == ROUTE_TYPE_DRIVE && drivePath != null) {
            poiSearchFragment.dismissLoadingDialog();
            dealDrivingRouteResult(drivePath);
        } else if (routeType == ROUTE_TYPE_WALK && walkPath != null) {
            poiSearchFragment.dismissLoadingDialog();
            dealWalkRouteResult(walkPath);
        } else {
            poiSearchFragment.showProgressDialog();
            latitude = LocationHelper.getLatitude(activity);
            longitude = LocationHelper.getLongitude(activity);
            LatLng startPoint = new LatLng(latitude, longitude);
            PlanNode stNode = PlanNode.withLocation(startPoint);
            PlanNode enNode = PlanNode.withLocation(endPoint);
            if (routeType == ROUTE_TYPE_DRIVE) {
                routeSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
            } else if (routeType == ROUTE_TYPE_WALK) {
                routeSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
            }
        }
    }

    /**
     * In detail mode the route's duration is formatted into the drive tip and the detail page
     * opens with request code 7701; if no merchant is selected nothing happens and the flag stays
     * set. Otherwise the helper enters route mode and switches to the map.
     */
    private void dealDrivingRouteResult(DrivingRouteLine drivingRouteResult) {
        if (mIsDeatilRoutePlan) {
            if (mSelectedMerchant != null) {
                String distanceStr = UnitTool.formatDuration(drivingRouteResult.getDuration(), activity);
                mSelectedMerchant.duration = getString(R.string.route_plan_drive_tip, distanceStr);
                mIsDeatilRoutePlan = false;
                PoiDetailActivity.start(activity, mSelectedMerchant, REQUEST_FOR_POI_DETAIL);
            }
        } else {
            isRouteMode = true;
            currentDataModel = DATA_MODEL_LOCATION;
            poiSearchFragment.enterRouteMode(drivingRouteResult.getDistance(), drivingRouteResult.getDuration(), drivingRouteResult);
        }
    }

    /**
     * Same as dealDrivingRouteResult, but uses the walking tip text.
     */
    private void dealWalkRouteResult(WalkingRouteLine walkingRouteResult) {
        if (mIsDeatilRoutePlan) {
            if (mSelectedMerchant != null) {
                String distanceStr = UnitTool.formatDuration(walkingRouteResult.getDuration(), activity);
                mSelectedMerchant.duration = getString(R.string.route_plan_walk_tip, distanceStr);
                mIsDeatilRoutePlan = false;
                PoiDetailActivity.start(activity, mSelectedMerchant, REQUEST_FOR_POI_DETAIL);
            }
        } else {
            isRouteMode = true;
            currentDataModel = DATA_MODEL_LOCATION;
            poiSearchFragment.enterRouteMode(walkingRouteResult.getDistance(), walkingRouteResult.getDuration(), walkingRouteResult);

        }
    }

    public void setGoodsMode(boolean goodsMode) {
        this.isGoodsMode = goodsMode;
    }

    public boolean isGoodsMode() {
        return isGoodsMode;
    }

    /**
     * 一天只显示一次，所以是，当天没关才显示
     */
    public static boolean shouldShowToday(Context context) {
        // With no stored time the default 0 stands for the start of the epoch, which is before
        // today, so the message shows.
        long lastCloseMessageTime = PrefHelper.getInstance(context).getLong(KEY_LAST_CLOSE_TIME, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastCloseMessageTime);
        Calendar lastCal = Calendar.getInstance();
        // clear() wipes the time fields before the date is set, so both calendars hold midnight of
        // their day and only the dates are compared. A close earlier today gives equal dates, so
        // this returns false; a close yesterday returns true.
        lastCal.clear();
        lastCal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(new Date());
        Calendar now = Calendar.getInstance();
        now.clear();
        now.set(todayCal.get(Calendar.YEAR), todayCal.get(Calendar.MONTH), todayCal.get(Calendar.DAY_OF_MONTH));

        return lastCal.before(now);
    }

    /**
     * 将指定米数长度 转换成地图上的像素长度
     */
    public int meterToPixels(BaiduMap baiduMap, int meter) {
        // metersToEquatorPixels uses the scale at the equator, and Mercator maps stretch by
        // 1/cos(latitude). For example, at latitude 60° the cosine is 0.5, so 100 m worth 50
        // equator pixels becomes 100 pixels.
        return (int) (baiduMap.getProjection().metersToEquatorPixels(meter) / Math.cos(Math.toRadians(latitude)));
    }

    /**
     * updateData reports (true, true) right after starting a fetch, and (false, false) when there
     * is neither a position nor data.
     */
    public interface UpdateDataCallBack {
        void updateResult(boolean needRefresh, boolean isSuccess);
    }

    public interface InitCallback {
        void onInit(String keywordString, String locationString, String loadingString);
    }

    /**
     * Implemented by MapModeFragment, since the constructor stores that fragment in a field of
     * this type; every screen update from this class goes through it.
     */
    public interface IHelperCallBack {
        void notifyDataChange(List<PoiInfo> poiInfos, LatLng location);

        void clearMap();

        void dismissLoadingDialog();

        void onRefreshData(boolean onRefresh);

        void setLoadingTipVisibility(boolean tipVisibility);

        void showData();

        void showEmpty();

        void showProgressDialog();

        void addOverlayToMap(MarkerOptions markerOptions);

        void enterRouteMode(float distance, long duration, RouteLine routeLine);

        void showGoodsInfoWindowIfEnable();

        void updateData();
    }

    public interface ChangeMapCallBack {
        void onChangeMap(boolean isListMode, boolean hasData);
    }


    /**
     * Static, with only a weak reference to the fragment, so a delayed message does not keep the
     * fragment alive after it is gone.
     */
    static class PoiSearchHandler extends Handler {
        private WeakReference<MapModeFragment> fragment;

        public PoiSearchHandler(MapModeFragment fragment) {
            this.fragment = new WeakReference<MapModeFragment>(fragment);
        }

        /**
         * Every message, whatever its content, ends the refresh state and asks the fragment to
         * update, provided it is still reachable.
         */
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (fragment != null) {
                IHelperCallBack frag = fragment.get();
                if (null != frag) {
                    frag.onRefreshData(false);
                    frag.updateData();
                }
            }
        }
    }
}
