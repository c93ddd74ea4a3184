/*
 * Shows points of interest matching a keyword around the user's position, either as a
 * distance-sorted list or as numbered markers on a Baidu map, and plans walking or driving routes
 * to a chosen one. Startup reads the stored position and intent extras, wires the map and the two
 * search clients, then either searches at once or asks for a location fix whose result arrives
 * through EventBus in onEventMainThread, or through the handler after a delay. Each search result
 * rebuilds poiInfos, poiMap, the markers and the list adapter. Picking a point runs a detail
 * search, then a route search whose duration is shown on PoiDetailActivity; a confirmed detail
 * returns through onActivityResult and opens Baidu Map navigation. Marker taps and the drive/walk
 * tabs instead draw the route here and switch into route mode, which the back button leaves.
 * isRouteMode, currentDataModel, curPoiInfo and the cached route lines are shared by all of these
 * paths.
 */
package com.dradetor.burro_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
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
import com.dradetor.burro_driver.adapter.PoiListAdapter;
import com.dradetor.burro_driver.bean.PoiMerchantInfo;
import com.dradetor.burro_driver.util.Mission;
import com.dradetor.burro_driver.util.PoiInfoComparator;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.activity.RouteDetailActivity;
import com.dradetor.framework.utils.LocationHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.UnitTool;
import com.dradetor.framework.view.MyProgressDialog;
import com.dradetor.uilib.bean.DrivingRouteOverlay;
import com.dradetor.uilib.bean.WalkingRouteOverlay;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PoiSearchActivity extends BaseActivity implements BaiduMap.OnMapClickListener,
        BaiduMap.OnMarkerClickListener, View.OnClickListener, BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMyLocationClickListener,
        OnGetPoiSearchResultListener, OnGetRoutePlanResultListener, AdapterView.OnItemClickListener {
    private static final String TAG = "NearSearchActivity";
    /**
     * Only the first ten markers drawn get a number from 1 to 10 stored as their title; every
     * later marker gets 0.
     */
    private static final int TOTAL_MARKER_NUM = 10;
    /**
     * The two values currentDataModel can hold: the map view and the list view.
     */
    private static final int DATA_MODEL_LOCATION = 1000001;
    private static final int DATA_MODEL_LIST = 1000000;
    // 附近查询相关
    private Animation upAnim, downAnim;
    private LatLngBounds cacheLatLngBounds;
    /**
     * Latest non-empty search result; it is sorted in place by distance after markers are drawn,
     * and showEmpty empties it.
     */
    private List<PoiInfo> poiInfos;
    /**
     * Maps uid to PoiInfo for each marker on the map; onMarkerClick looks points up here and
     * restoreAllMarkersToMap redraws from it.
     */
    private HashMap<String, PoiInfo> poiMap = new HashMap<String, PoiInfo>();
    // 搜索关键字
    private String keyWord;
    // 城市编码与搜索类型
    private String cityCode;
    private String keyType;
    // 当前位置
    private double latitude;
    private double longitude;
    // 是否正在搜索路径
    private boolean isSearchingRoute;
    /**
     * When true, the next route result only fills the travel time for the detail screen instead of
     * being drawn on the map.
     */
    private boolean mIsDeatilRoutePlan;
    // 地图相关
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Marker currently shown with the selected icon, switched back to the normal icon on the next
     * marker tap.
     */
    private Marker lastMarker;
    // 搜索相关
    private PoiSearch poiSearch;

    // 路径规划相关
    private RoutePlanSearch routeSearch;
    /**
     * One of ROUTE_TYPE_DRIVE or ROUTE_TYPE_WALK; it picks both the request in searchRoute and
     * which cached line is reused.
     */
    private int routeType;
    /**
     * First route line of the last successful result of each kind; cleared whenever the target
     * point changes so a new search is made.
     */
    private WalkingRouteLine walkPath;
    private DrivingRouteLine drivePath;
    /**
     * Drawable ids for normal and selected markers, taken from the intent with the library icons
     * as defaults.
     */
    private int markerRes;
    private int markerSelectRes;
    private static final int ROUTE_TYPE_DRIVE = 0;
    private static final int ROUTE_TYPE_WALK = 1;

    // Title View区域
    private View near_search_title;
    // 路线规划视图
    private View route_summary;

    // 指定商家之后的路线规划
    private static final int REQUEST_FOR_POI_DETAIL = 7701;
    /**
     * Built from the detail search result and used again when PoiDetailActivity returns.
     */
    private PoiMerchantInfo mSelectedMerchant;

    /**
     * Receives the delayed message posted when a location request cannot be started.
     */
    private PoiSearchHandler mHandler;

    private TextView mLocationTv;
    // 数据控制按钮
    private ImageView mDataShowControlIv;
    private ImageView mRefreshIv;
    // 加载进度
    private ProgressBar mLoadingPb;
    // 地图试图
    private View mLayoutMapView;
    // 列表试图
    private View mLayoutPoiList;
    private ListView mPoiListView;
    private View mLayoutEmpty;

    /**
     * Starts as list, but onCreate's final callOnClick flips it to the map view.
     */
    private int currentDataModel = DATA_MODEL_LIST;

    /**
     * Must run after mapView is found and latitude/longitude are read, since it seeds the
     * my-location layer with them.
     */
    private void setUpMap() {
        // Fetches the map from the view only once; later calls reuse it.
        if (baiduMap == null) {
            baiduMap = mapView.getMap();
        }
        mapView.setScaleControlPosition(
                new android.graphics.Point(400, 400));
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMyLocationClickListener(this);
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        baiduMap.getUiSettings().setZoomGesturesEnabled(true);
        mapView.showZoomControls(false);
        // Enables the blue my-location dot at the stored position; it is not moved by later fixes
        // in the code shown.
        baiduMap.setMyLocationEnabled(true);
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(latitude)
                .longitude(longitude)
                .build();
        baiduMap.setMyLocationData(locData);
        // Search results come back asynchronously to this activity's listener methods, so both
        // clients must exist before poiSearch or searchRoute is called.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        // 初始化路线规划相关
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
    }

    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for EventBus events so location results reach onEventMainThread; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        latitude = LocationHelper.getLatitude(mContext);
        longitude = LocationHelper.getLongitude(mContext);
        cityCode = LocationHelper.getCityCode(mContext);
        inflater = LayoutInflater.from(this);
        // These keys match the extras written by the static startActivity helper.
        keyWord = getIntent().getStringExtra("key_word");
        keyType = getIntent().getStringExtra("key_type");
        markerRes = getIntent().getIntExtra("markerRes", R.drawable.ic_poi_marker);
        markerSelectRes = getIntent().getIntExtra("markerSelectRes",
                R.drawable.ic_poi_marker_select);
        // Created before getData can run, because getData may post a delayed message to it.
        mHandler = new PoiSearchHandler(this);
        setContentView(R.layout.fragment_poi_search);
        findViewById(R.id.btn_back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(keyWord);
        mDataShowControlIv = (ImageView) findViewById(R.id.btn_show_control);
        mDataShowControlIv.setOnClickListener(this);
        mLocationTv = (TextView) findViewById(R.id.tv_location);
        mLocationTv = (TextView) findViewById(R.id.tv_location);
        // Shows the last known address, or the unknown-address text when LocationHelper has none.
        if (!TextUtils.isEmpty(LocationHelper.getAddress(mContext))) {
            mLocationTv.setText(getString(R.string.current_location, LocationHelper.getAddress(mContext)));
        } else {
            mLocationTv.setText(getString(R.string.current_location, getString(R.string.unknow_address)));
        }
        mRefreshIv = (ImageView) findViewById(R.id.iv_refresh);
        mRefreshIv.setOnClickListener(this);
        mLoadingPb = (ProgressBar) findViewById(R.id.pb_location_loading);
        mLayoutMapView = findViewById(R.id.layout_map_view);
        mapView = (MapView) findViewById(R.id.map);
        near_search_title = findViewById(R.id.near_search_title);
        findViewById(R.id.locate).setOnClickListener(this);
        findViewById(R.id.zoom_in).setOnClickListener(this);
        findViewById(R.id.zoom_out).setOnClickListener(this);
        loadingTipsTV = (TextView) findViewById(R.id.loading_tips);
        loadingTipsTV.setText(getString(R.string.waiting_find_poi, keyWord));
        route_search_title = findViewById(R.id.route_search_title);
        findViewById(R.id.tab_drive).setOnClickListener(this);
        findViewById(R.id.tab_walk).setOnClickListener(this);
        tab_drive_pic = (ImageView) findViewById(R.id.tab_drive_pic);
        tab_drive_text = (TextView) findViewById(R.id.tab_drive_text);
        tab_walk_pic = (ImageView) findViewById(R.id.tab_walk_pic);
        tab_walk_text = (TextView) findViewById(R.id.tab_walk_text);
        route_summary = findViewById(R.id.route_summary);
        route_time = (TextView) findViewById(R.id.route_time);
        route_distance = (TextView) findViewById(R.id.route_distance);
        findViewById(R.id.btn_route_detail).setOnClickListener(this);
        poi_summary = findViewById(R.id.poi_summary);
        poi_item_title = (TextView) findViewById(R.id.poi_item_title);
        poi_item_location = (TextView) findViewById(R.id.poi_item_location);
        to_here = (TextView) findViewById(R.id.to_here);
        to_here.setOnClickListener(this);
        mLayoutPoiInfo = findViewById(R.id.layout_poi_info);
        mLayoutPoiInfo.setOnClickListener(this);
        mLayoutPoiList = findViewById(R.id.layout_poi_list);
        mPoiListView = (ListView) findViewById(R.id.poi_list);
        mPoiListView.setOnItemClickListener(this);
        mLayoutEmpty = findViewById(R.id.layout_empty);
        mLayoutEmpty.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.map);
        // Needs the views and coordinates read above, and must come before any search call.
        setUpMap();
        // Both coordinates must be positive to search at once; otherwise, for example with 0,0
        // before any fix, getData requests a location and the search follows when it arrives.
        if (latitude > 0 && longitude > 0) {
            poiSearch();
        } else {
            getData();
        }
        // The search above ran while the model was still list, so it used the fixed box around the
        // position; this click then switches the screen to the map view and sets the list icon.
        mDataShowControlIv.callOnClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // In route mode the back button only leaves route mode; the activity stays open.
                if (isRouteMode) {
                    exitRouteMode();
                } else {
                    finish();
                }
                break;
            case R.id.layout_empty:
                // Tapping the empty view retries by requesting a fresh location.
                getData();
                break;
            // Clears the map and selects the tab, then searchRoute reuses the cached line of that
            // type if one exists or requests a new route to curPoiInfo.
            case R.id.tab_drive:
                switchToDriveRoute();
                searchRoute(curPoiInfo.location);
                break;
            case R.id.tab_walk:
                switchToWalkRoute();
                searchRoute(curPoiInfo.location);
                break;
            case R.id.locate:
                animToMyLocation(17.17f);
                break;
            case R.id.zoom_in:
                zoomIn();
                break;
            case R.id.zoom_out:
                zoomOut();
                break;
            case R.id.btn_route_detail:
                // Copies the step instructions of the cached line for the current route type into
                // RouteDetailActivity; without a cached line the step list is empty and no
                // distance or duration is added.
                ArrayList<String> stepList = new ArrayList<>();
                if (isRouteMode) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, RouteDetailActivity.class);
                    intent.putExtra("startAddress", getString(R.string.my_position));
                    if (routeType == ROUTE_TYPE_DRIVE && drivePath != null) {
                        List<DrivingRouteLine.DrivingStep> steps = drivePath.getAllStep();
                        if (steps != null && steps.size() > 0) {
                            int count = steps.size();
                            for (int i = 0; i < count; i++) {
                                DrivingRouteLine.DrivingStep step = steps.get(i);
                                stepList.add(step.getInstructions());
                            }
                        }
                        intent.putExtra("distance", drivePath.getDistance());
                        intent.putExtra("duration", drivePath.getDuration());
                    } else if (routeType == ROUTE_TYPE_WALK && walkPath != null) {
                        List<WalkingRouteLine.WalkingStep> steps = walkPath.getAllStep();
                        if (steps != null && steps.size() > 0) {
                            int count = steps.size();
                            for (int i = 0; i < count; i++) {
                                WalkingRouteLine.WalkingStep step = steps.get(i);
                                stepList.add(step.getInstructions());
                            }
                        }
                        intent.putExtra("distance", walkPath.getDistance());
                        intent.putExtra("duration", walkPath.getDuration());
                    }
                    intent.putStringArrayListExtra("steps", stepList);
                    if (curPoiInfo != null) {
                        intent.putExtra("destination", curPoiInfo.name);
                    }
                    startActivity(intent);
                }
                break;
            case R.id.btn_show_control:
                // List to map: hides the list and empty views and clears markers when there are no
                // results. Map to list: shows the list, or the empty view when there are no
                // results.
                if (currentDataModel == DATA_MODEL_LIST) {
                    mDataShowControlIv.setImageResource(R.drawable.ic_list_model);
                    currentDataModel = DATA_MODEL_LOCATION;
                    mLayoutPoiList.setVisibility(View.GONE);
                    mLayoutMapView.setVisibility(View.VISIBLE);
                    mLayoutEmpty.setVisibility(View.GONE);
                    if (poiInfos == null || poiInfos.isEmpty()) {
                        baiduMap.clear();
                    }
                } else {
                    mDataShowControlIv.setImageResource(R.drawable.ic_location_model);
                    currentDataModel = DATA_MODEL_LIST;
                    mLayoutMapView.setVisibility(View.GONE);
                    if (poiInfos == null || poiInfos.isEmpty()) {
                        showEmpty();
                    } else {
                        mLayoutPoiList.setVisibility(View.VISIBLE);
                        mLayoutEmpty.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.iv_refresh:
                getData();
                break;
            case R.id.to_here:
                // Hands navigation to the external Baidu Map app for the selected point.
                routePlane(curPoiInfo.location);
                break;
            case R.id.layout_poi_info:
                // Starts the detail search whose result leads to the route time and
                // PoiDetailActivity.
                poiDetailSearch(curPoiInfo.uid);
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the refresh button for a spinner; onEventMainThread or the handler switches them back.
     */
    private void getData() {
        mRefreshIv.setVisibility(View.GONE);
        mLoadingPb.setVisibility(View.VISIBLE);
        // If the request cannot start, a message two seconds later makes the handler retry
        // updateData with the stored coordinates.
        if (!Mission.startLocation(getApplicationContext())) {
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    // 路径规划相关控件
    private ImageView tab_drive_pic;
    private TextView tab_drive_text;
    private ImageView tab_walk_pic;
    private TextView tab_walk_text;
    private TextView route_time;
    private TextView route_distance;

    /**
     * Clears the previous route overlay, highlights the drive tab and blanks time and distance
     * until a result arrives.
     */
    private void switchToDriveRoute() {
        baiduMap.clear();
        tab_drive_pic.setImageResource(R.drawable.ic_drive_mode_selected);
        tab_drive_text.setTextColor(getResources().getColor(R.color.red_f75b47));
        tab_walk_pic.setImageResource(R.drawable.ic_walk_mode);
        tab_walk_text.setTextColor(getResources().getColor(R.color.grey_66));
        routeType = ROUTE_TYPE_DRIVE;
        route_time.setText("");
        route_distance.setText("");
    }

    /**
     * Same as switchToDriveRoute, for walking.
     */
    private void switchToWalkRoute() {
        baiduMap.clear();
        tab_drive_pic.setImageResource(R.drawable.ic_drive_mode);
        tab_drive_text.setTextColor(getResources().getColor(R.color.grey_66));
        tab_walk_pic.setImageResource(R.drawable.ic_walk_mode_selected);
        tab_walk_text.setTextColor(getResources().getColor(R.color.red_f75b47));
        routeType = ROUTE_TYPE_WALK;
        route_time.setText("");
        route_distance.setText("");
    }

    @Override
    public void onMapClick(LatLng point) {
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        return false;
    }

    @Override
    public void onMapLoaded() {
        LogUtil.d(TAG, "onMapLoaded --- first in");
        // The logistics-park keyword zooms out to level 9 for a wider view; every other keyword
        // uses 17.17.
        if (getString(R.string.logistics_park).equals(keyWord)) {
            animToMyLocation(9f);
        } else {
            animToMyLocation(17.17f);
        }
    }

    /**
     * 动画移动到我的位置
     */
    private void animToMyLocation(float zoomLevel) {
        LogUtil.d(TAG, "animToMyLocation --- animate to location: "
                + latitude + ", " + longitude);
        // Centres on the stored coordinates over 500 ms; the resulting camera change also triggers
        // onMapStatusChangeFinish and so a new search.
        LatLng centerPoint = new LatLng(latitude, longitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(centerPoint, zoomLevel);
        baiduMap.animateMapStatus(u, 500);
    }

    private void zoomIn() {
        // Zooms one level in from the current map zoom; for example 15.5 becomes 16.5.
        zoomTo(baiduMap.getMapStatus().zoom + 1);
    }

    private void zoomOut() {
        zoomTo(baiduMap.getMapStatus().zoom - 1);
    }

    private void zoomTo(float zoomLevel) {
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
        baiduMap.animateMapStatus(u);
    }

    /**
     * Switches the title bar to the route title before leaving for the navigation app.
     */
    public void routePlane(LatLng endPoint) {
        near_search_title.setVisibility(View.GONE);
        route_search_title.setVisibility(View.VISIBLE);
        gotoMapApp(endPoint);
    }

    /**
     * 跳转至地图应用
     * @param endPoint 终点坐标
     */
    private void gotoMapApp(LatLng endPoint) {
        try {
            NaviParaOption naviParaOption = new NaviParaOption();
            naviParaOption.startName(LocationHelper.getAddress(mContext));// 设置起点地名（可选）
            // The start point is read again from LocationHelper rather than from the
            // latitude/longitude fields.
            naviParaOption.startPoint(new LatLng(LocationHelper.getLatitude(mContext),
                    LocationHelper.getLongitude(mContext)));// 设置起点
            naviParaOption.endName(LocationHelper.getAddress(mContext));// 设置终点地名（可选）
            naviParaOption.endPoint(endPoint);// 设置终点
            BaiduMapNavigation.openBaiduMapNavi(naviParaOption, mContext);// 传入NaviParaOption对象跳转百度地图
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, R.string.no_baidu_map, Toast.LENGTH_LONG).show();
        }
    }

    // Title View区域
    private View route_search_title;
    private TextView loadingTipsTV;

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only handles taps outside route mode; returning false in route mode leaves the tap to
        // the map.
        if (!isRouteMode) {
            // The uid comes from the extra bundle attached in addMarkersToMap or
            // restoreAllMarkersToMap.
            String uid = marker.getExtraInfo().getString("uid");
            LogUtil.d(TAG, "onMarkerClick: " + marker.getTitle() + ", poiId&index:" + uid);
            if (!TextUtils.isEmpty(uid)) {
                if (poiInfos != null && poiMap.containsKey(uid)) {
                    PoiInfo poiInfo = poiMap.get(uid);
                    if (poiInfo != null) {
                        poi_item_title.setText(poiInfo.name);
                        poi_item_location.setText(poiInfo.address);
                        // A new target point invalidates both cached route lines.
                        drivePath = null;
                        walkPath = null;
                        curPoiInfo = poiInfo;
                        poi_summary.setVisibility(View.VISIBLE);
                        if (lastMarker != null) {
                            // Marker titles hold the number string set when the marker was drawn,
                            // so Integer.valueOf can parse them.
                            BitmapDescriptor bd = getMarkerBitmapDescriptor(Integer.valueOf(lastMarker.getTitle()));
                            lastMarker.setIcon(bd);
                        }
                        BitmapDescriptor bd = getMarkerPressedBitmapDescriptor(
                                Integer.valueOf(marker.getTitle()));
                        marker.setIcon(bd);
                        lastMarker = marker;
                    }
                }
            }
            // Consumes the tap so the map does not run its own marker handling.
            return true;
        }
        return false;
    }

    @Override
    public boolean onMyLocationClick() {
        return false;
    }

    /**
     * Called by EventBus on the main thread for each posted BDLocation. Null input, the listed
     * location types and non-positive coordinates all count as a failed fix: the address resets,
     * the empty view shows and markers are cleared.
     */
    public void onEventMainThread(BDLocation bdLocation) {
        if (bdLocation == null || bdLocation.getLocType() > 161
                || bdLocation.getLocType() == 62
                || bdLocation.getLocType() == 63
                || bdLocation.getLatitude() <= 0d
                || bdLocation.getLongitude() <= 0d) {
            mLocationTv.setText(getString(R.string.current_location, getString(R.string.unknow_address)));
            showEmpty();
            baiduMap.clear();
        } else {
            LogUtil.d(TAG, "onEventMainThread --- location:" + bdLocation.toString());
            onLocationChanged(bdLocation);
        }
        // Runs for both outcomes, so the spinner started by getData always ends here.
        mRefreshIv.setVisibility(View.VISIBLE);
        mLoadingPb.setVisibility(View.GONE);
    }

    /**
     * Stores the new coordinates and address, then reruns the search or route for the new
     * position.
     */
    public void onLocationChanged(BDLocation bdLocation) {
        if (bdLocation != null) {
            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();
            if (TextUtils.isEmpty(bdLocation.getAddrStr())) {
                mLocationTv.setText(getString(R.string.current_location, getString(R.string.unknow_address)));
            } else {
                mLocationTv.setText(getString(R.string.current_location, bdLocation.getAddrStr()));
            }
            updateData();
        }
    }

    private void updateData() {
        // The empty branch needs both coordinates to be zero or below; otherwise the data is
        // refreshed.
        if (latitude <= 0 && longitude <= 0) {
            if (poiInfos == null || poiInfos.isEmpty()) {
                showEmpty();
            }
        } else {
            if (isRouteMode) {
                // Clears the cached lines so searchRoute asks for a new route from the updated
                // position.
                drivePath = null;
                walkPath = null;
                searchRoute(curPoiInfo.location);
            } else {
                poiSearch();
                // Searches around the new position and recentres the map on it.
                animToMyLocation(17.17f);
            }
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    /**
     * Each pan, zoom or animation that settles runs a new search; poiSearch ignores it in route
     * mode.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        LogUtil.d(TAG, "onMapStatusChangeFinish");
        poiSearch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Baidu MapView must receive the activity lifecycle calls to pause, resume and free
        // its rendering.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestory");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
        // Releases the POI search client created in setUpMap.
        poiSearch.destroy();
    }

    /**
     * Does nothing in route mode. The dialog appears only in list mode, while the loading tip
     * shows in both until onGetPoiResult hides it.
     */
    public void poiSearch() {
        if (!isRouteMode) {
            if (currentDataModel == DATA_MODEL_LIST) {
                showProgressDialog();
            }
            try {
                loadingTipsTV.setVisibility(View.VISIBLE);
                Projection projection = baiduMap.getProjection();
                LatLng leftBottom;
                LatLng rightTop;
                // List mode searches a fixed box of ±0.018 latitude and ±0.015 longitude: at
                // 30.000, 120.000 that is 29.982,119.985 to 30.018,120.015. Map mode converts the
                // visible screen corners instead.
                if (currentDataModel == DATA_MODEL_LIST) {
                    leftBottom = new LatLng(latitude - 0.018, longitude - 0.015);
                    rightTop = new LatLng(latitude + 0.018, longitude + 0.015);
                } else {
                    // Screen point (0, bottom) is the lower-left corner and (width, 0) the
                    // upper-right corner of the map view.
                    leftBottom = projection.fromScreenLocation(new Point(0, mapView.getBottom()));
                    rightTop = projection.fromScreenLocation(new Point(mapView.getWidth(), 0));
                }
                PoiBoundSearchOption option = new PoiBoundSearchOption();
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                LatLngBounds bounds = builder.include(leftBottom).include(rightTop).build();
                option.bound(bounds);
                // Requests only the first page, with up to 50 results.
                option.pageCapacity(50);
                option.keyword(keyWord);
                option.pageNum(0);
                poiSearch.searchInBound(option);
                LogUtil.d(TAG, "keyWord=" + keyWord + ", keyType=" + keyType +
                        ", cityCode=" + cityCode + ", region:" + leftBottom.toString() + "||" +
                        rightTop.toString());
            } catch (Exception e) {
                dismissLoadingDialog();
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog stays up until onGetPoiDetailResult leads to a route search and its result closes
     * it.
     */
    public void poiDetailSearch(String poiUid) {
        showProgressDialog();
        poiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(poiUid));
    }

    /**
     * Replaces the markers only when the new list is non-empty, so an empty result leaves the old
     * markers in place. It is called before sorting, so marker numbers follow search order, not
     * distance.
     */
    private void addMarkersToMap() {
        if (poiInfos != null) {
            int count = poiInfos.size();
            if (count > 0) {
                if (!poiMap.isEmpty()) {
                    poiMap.clear();
                    baiduMap.clear();
                }
                // Draws at most 500 markers.
                if (count > 500) {
                    count = 500;
                }
                LogUtil.d(TAG, "add markers, poiId&size:" + count);
                for (int i = 0; i < count; i++) {
                    PoiInfo poiInfo = poiInfos.get(i);
                    LogUtil.d(TAG, "add markers, poiId&index:" + poiInfo.uid + "&" + i);
                    // Duplicate uids are skipped, so the first occurrence keeps its marker and
                    // number.
                    if (!poiMap.containsKey(poiInfo.uid)) {
                        poiMap.put(poiInfo.uid, poiInfo);
                        MarkerOptions markerOption = new MarkerOptions()
                                .position(poiInfo.location).title(poiInfo.name)
                                .draggable(false);// 是否可拖动
                        int num = 0;
                        // Example: index 0 gets number 1, index 9 gets 10, index 12 gets 0.
                        if (i + 1 <= TOTAL_MARKER_NUM) {
                            num = i + 1;
                        }
                        LogUtil.d(TAG, "marker num:" + num);
                        // Overwrites the name title set above; onMarkerClick depends on this title
                        // being numeric.
                        markerOption.title("" + num);
                        BitmapDescriptor redMarkBD = getMarkerBitmapDescriptor(num);
                        markerOption.icon(redMarkBD);
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", poiInfo.uid);
                        markerOption.extraInfo(bundle);
                        baiduMap.addOverlay(markerOption);
                    }
                }
            }
        }
    }

    /**
     * Redraws every marker in poiMap after exitRouteMode cleared the map. Numbers follow the
     * HashMap's iteration order, so they may differ from the first drawing.
     */
    private void restoreAllMarkersToMap() {
        int curNum = 0;
        Set<String> keySet = poiMap.keySet();
        if (keySet != null) {
            Iterator<String> ite = keySet.iterator();
            while(ite.hasNext()) {
                String key = ite.next();
                PoiInfo poiInfo = poiMap.get(key);
                if (poiInfo != null) {
                    MarkerOptions markerOption = new MarkerOptions()
                            .position(poiInfo.location).title(poiInfo.name)
                            .draggable(false);// 是否可拖动
                    int num = 0;
                    if (curNum + 1 <= TOTAL_MARKER_NUM) {
                        curNum++;
                        num = curNum;
                    }
                    LogUtil.d(TAG, "marker num:" + num);
                    markerOption.title("" + num);
                    BitmapDescriptor redMarkBD = getMarkerBitmapDescriptor(num);
                    markerOption.icon(redMarkBD);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", poiInfo.uid);
                    markerOption.extraInfo(bundle);
                    baiduMap.addOverlay(markerOption);
                }
            }
        }
    }

    /**
     * Inflates a fresh marker view on each call and converts it to a bitmap with the normal marker
     * image on a fully transparent background.
     */
    private BitmapDescriptor getMarkerBitmapDescriptor(int num) {
        View markerView = inflater.inflate(R.layout.poi_item_marker, null);
        ImageView markerIcon = (ImageView) markerView.findViewById(R.id.marker_icon);
        markerIcon.setBackgroundColor(0x00000000);
        markerIcon.setImageResource(markerRes);
        return BitmapDescriptorFactory.fromView(markerView);
    }

    /**
     * Same as getMarkerBitmapDescriptor, but with the selected marker image.
     */
    private BitmapDescriptor getMarkerPressedBitmapDescriptor(int num) {
        View markerView = inflater.inflate(R.layout.poi_item_marker, null);
        ImageView markerIcon = (ImageView) markerView.findViewById(R.id.marker_icon);
        markerIcon.setImageResource(markerSelectRes);
        return BitmapDescriptorFactory.fromView(markerView);
    }

    /**
     * A cached line of the current type is reused without a network call; otherwise a request is
     * sent and handled in onGetDrivingRouteResult or onGetWalkingRouteResult.
     */
    public void searchRoute(LatLng endPoint) {
        if (routeType == ROUTE_TYPE_DRIVE && drivePath != null) {
            dismissLoadingDialog();
            dealDrivingRouteResult(drivePath);
        } else if (routeType == ROUTE_TYPE_WALK && walkPath != null) {
            dismissLoadingDialog();
            dealWalkRouteResult(walkPath);
        } else {
            isSearchingRoute = true;
            showProgressDialog();
            // Overwrites the stored position with LocationHelper's values so the route starts from
            // the latest saved fix.
            latitude = LocationHelper.getLatitude(mContext);
            longitude = LocationHelper.getLongitude(mContext);
            LatLng startPoint = new LatLng(latitude, longitude);
            PlanNode stNode = PlanNode.withLocation(startPoint);
            PlanNode enNode = PlanNode.withLocation(endPoint);
            if (routeType == ROUTE_TYPE_DRIVE) {
                routeSearch.drivingSearch(
                        (new DrivingRoutePlanOption()).from(stNode).to(enNode));
            } else if (routeType == ROUTE_TYPE_WALK) {
                routeSearch.walkingSearch(
                        (new WalkingRoutePlanOption())
                                .from(stNode)
                                .to(enNode));
            }
        }
    }

    /**
     * loadingDialog is not declared here, so it comes from BaseActivity; it is created once and
     * reused.
     */
    private void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MyProgressDialog(mContext, getString(R.string.searching));
        }
        loadingDialog.show();
    }

    /**
     * Forces the map view, hides the list toggle and POI summary, and shows the formatted route
     * time and distance.
     */
    private void enterRouteMode(float distance, long duration) {
        mLayoutPoiList.setVisibility(View.GONE);
        mLayoutMapView.setVisibility(View.VISIBLE);
        currentDataModel = DATA_MODEL_LOCATION;
        isRouteMode = true;
        near_search_title.setVisibility(View.GONE);
        loadingTipsTV.setVisibility(View.GONE);
        mDataShowControlIv.setVisibility(View.GONE);
        route_search_title.setVisibility(View.VISIBLE);
        poi_summary.setVisibility(View.GONE);
        route_summary.setVisibility(View.VISIBLE);
        route_time.setText(UnitTool.formatDuration(duration, mContext));
        route_distance.setText(getString(R.string.about_distance, UnitTool.formatDistance(distance, mContext)));
    }

    /**
     * Clearing the map also removes the route overlay; markers are then rebuilt from poiMap and
     * the zoom is set to 15.
     */
    private void exitRouteMode() {
        isRouteMode = false;
        near_search_title.setVisibility(View.VISIBLE);
        mDataShowControlIv.setVisibility(View.VISIBLE);
        route_search_title.setVisibility(View.GONE);
        poi_summary.setVisibility(View.VISIBLE);
        route_summary.setVisibility(View.GONE);
        baiduMap.clear();
        restoreAllMarkersToMap();
        zoomTo(15f);
    }

    /**
     * Straight-line distance from the stored position, truncated to int: 1234.9 becomes 1234. A
     * null point gives 0.
     */
    public int computeDistance(LatLng latLng) {
        int i;
        if (latLng == null) {
            i = 0;
        } else {
            double distance = DistanceUtil.getDistance(new LatLng(latitude,
                    longitude), latLng);
            i = (int) distance;
        }
        return i;
    }

    private boolean isRouteMode;

    @Override
    public void onBackPressed() {
        // Same rule as the on-screen back button: first leave route mode, then close.
        if (isRouteMode) {
            exitRouteMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Entry point for other screens; the extra keys must match those read in onCreate, and icon_id
     * is not read in this class.
     */
    public static void startActivity(Context context, int resId, String keyWord, String keyType,
                                     int markerRes, int markerSelectRes) {
        Intent intent = new Intent();
        intent.setClass(context, PoiSearchActivity.class);
        intent.putExtra("icon_id", resId);
        intent.putExtra("key_word", keyWord);
        intent.putExtra("key_type", keyType);
        intent.putExtra("markerRes", markerRes);
        intent.putExtra("markerSelectRes", markerSelectRes);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed return from the detail screen started in dealWalkRouteResult or
        // dealDrivingRouteResult opens navigation to the chosen merchant.
        if (requestCode == REQUEST_FOR_POI_DETAIL && resultCode == RESULT_OK && mSelectedMerchant != null) {
            routePlane(new LatLng(mSelectedMerchant.latitude, mSelectedMerchant.longitude));
        }
    }

    // POI 信息与列表相关
    private View mLayoutPoiInfo;
    private TextView poi_item_title;
    private TextView poi_item_location;
    private TextView to_here;
    private View poi_summary;
    private PoiListAdapter mPoiListAdapter;

    /**
     * POI chosen by a marker tap or list click; the tabs, to_here and the info panel all read it.
     */
    private PoiInfo curPoiInfo;

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        if (poiResult != null) {
            LogUtil.d(TAG, "onGetPoiResult, error=" + poiResult.error);
        }
        // The dialog and loading tip close for every outcome before the result is checked.
        dismissLoadingDialog();
        loadingTipsTV.setVisibility(View.GONE);
        // Empty and failed results switch to the empty view only in list mode; the map keeps its
        // current markers.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            LogUtil.e(TAG, "未找到结果");
            if (currentDataModel == DATA_MODEL_LIST) {
                showEmpty();
            }
        } else if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            poiInfos = poiResult.getAllPoi();
            List<CityInfo> suggestionCities = poiResult.getSuggestCityList();
            if (poiInfos != null && !poiInfos.isEmpty()) {
                LogUtil.d(TAG, "search items size:" + poiInfos.size());
                addMarkersToMap();
                // Sorted after addMarkersToMap has drawn the markers, so the list is in distance
                // order while the marker numbers are not.
                Collections.sort(poiInfos, new PoiInfoComparator(new LatLng(latitude, longitude)));
                // The adapter is created on the first result and afterwards given the new list and
                // position.
                if (mPoiListAdapter != null) {
                    mPoiListAdapter.setDataSource(poiInfos, new LatLng(latitude, longitude));
                    mPoiListAdapter.update(0);
                } else {
                    mPoiListAdapter = new PoiListAdapter(this, poiInfos,
                            new LatLng(latitude, longitude));
                    mPoiListView.setAdapter(mPoiListAdapter);
                }
                showData();
            } else {
                if (suggestionCities == null || suggestionCities.size() <= 0) {
                    LogUtil.d(TAG, "no result");
                }
                if (currentDataModel == DATA_MODEL_LIST) {
                    showEmpty();
                }
            }
        } else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // The suggested cities are joined into a message that is only logged.
            String strInfo = "在";
            for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            LogUtil.e(TAG, strInfo);
            if (currentDataModel == DATA_MODEL_LIST) {
                showEmpty();
            }
        } else {
            LogUtil.d(TAG, getString(R.string.network_fail));
            if (currentDataModel == DATA_MODEL_LIST) {
                showEmpty();
            }
        }
    }

    /**
     * 显示空
     */
    private void showEmpty() {
        // Empties the result list in place and shows only the empty view.
        if (poiInfos != null) {
            poiInfos.clear();
        }
        mLayoutEmpty.setVisibility(View.VISIBLE);
        mLayoutMapView.setVisibility(View.GONE);
        mLayoutPoiList.setVisibility(View.GONE);
    }

    /**
     * 显示数据
     */
    public void showData() {
        // Shows whichever of the list or map matches currentDataModel.
        mLayoutEmpty.setVisibility(View.GONE);
        if (currentDataModel == DATA_MODEL_LIST) {
            mLayoutPoiList.setVisibility(View.VISIBLE);
            mLayoutMapView.setVisibility(View.GONE);
        } else {
            mLayoutMapView.setVisibility(View.VISIBLE);
            mLayoutPoiList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        if (poiDetailResult != null) {
            // Copies the detail fields into a merchant record; coordinates and distance are set
            // only when the result has a location.
            PoiMerchantInfo merchantInfo = new PoiMerchantInfo();
            merchantInfo.address = poiDetailResult.getAddress();
            merchantInfo.name = poiDetailResult.getName();
            merchantInfo.poiName = keyWord;
            merchantInfo.businessTime = poiDetailResult.getShopHours();
            merchantInfo.phone = poiDetailResult.getTelephone();
            LatLng latlng = poiDetailResult.getLocation();
            if (latlng != null) {
                merchantInfo.latitude = latlng.latitude;
                merchantInfo.longitude = latlng.longitude;
                merchantInfo.distance = computeDistance(latlng);
            }
            mSelectedMerchant = merchantInfo;
            // Below 1000 plans a walking route, otherwise driving; for example 850 walks and 2300
            // drives. The clicks that pick a point clear both cached lines, so searchRoute makes a
            // new request.
            if (merchantInfo.distance < 1000) {
                routeType = ROUTE_TYPE_WALK;
                // Marks the coming route result for the detail screen instead of the map.
                mIsDeatilRoutePlan = true;
                searchRoute(new LatLng(merchantInfo.latitude, merchantInfo.longitude));
            } else {
                routeType = ROUTE_TYPE_DRIVE;
                mIsDeatilRoutePlan = true;
                searchRoute(new LatLng(merchantInfo.latitude, merchantInfo.longitude));
            }
        } else {
            Toast.makeText(this, R.string.get_location_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        dismissLoadingDialog();
        isSearchingRoute = false;
        // Only a result with no error uses the first route line; any other result shows the
        // not-found toast and clears the detail flag, so later results are drawn normally.
        if (walkingRouteResult != null && walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                //起终点或途经点地址有岐义
                LogUtil.e(TAG, "error key: " + walkingRouteResult.error);
                mIsDeatilRoutePlan = false;
                return;
            } else if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                walkPath = walkingRouteResult.getRouteLines().get(0);
                dealWalkRouteResult(walkPath);
            }
        } else {
            Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            mIsDeatilRoutePlan = false;
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // Mirrors onGetWalkingRouteResult for driving routes.
        dismissLoadingDialog();
        isSearchingRoute = false;
        if (drivingRouteResult != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                //起终点或途经点地址有岐义
                LogUtil.e(TAG, "error key: " + drivingRouteResult.error);
                mIsDeatilRoutePlan = false;
                return;
            } else if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                drivePath = drivingRouteResult.getRouteLines().get(0);
                dealDrivingRouteResult(drivePath);
            }
        } else {
            Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            mIsDeatilRoutePlan = false;
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    private void dealWalkRouteResult(WalkingRouteLine walkPath) {
        // The flag is cleared before PoiDetailActivity starts, so later route results are drawn on
        // the map.
        if (mIsDeatilRoutePlan) {
            if (mSelectedMerchant != null) {
                String time = UnitTool.formatDuration(walkPath.getDuration(), mContext);
                mSelectedMerchant.duration = getString(R.string.route_plan_walk_tip,
                        time);
                mIsDeatilRoutePlan = false;
                PoiDetailActivity.start(this, mSelectedMerchant, REQUEST_FOR_POI_DETAIL);
            }
        } else {
            WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
            overlay.setData(walkPath);
            // Removing before adding keeps the overlay from being drawn twice when it is reused.
            overlay.removeFromMap();
            overlay.addToMap();
            // Fits the camera to the route, then switches the screen into route mode.
            overlay.zoomToSpan();
            enterRouteMode(walkPath.getDistance(), walkPath.getDuration());
        }
    }

    /**
     * Mirrors dealWalkRouteResult for driving, using the drive time text.
     */
    private void dealDrivingRouteResult(DrivingRouteLine drivePath) {
        if (mIsDeatilRoutePlan) {
            if (mSelectedMerchant != null) {
                String time = UnitTool.formatDuration(drivePath.getDuration(), mContext);
                mSelectedMerchant.duration = getString(R.string.route_plan_drive_tip,
                        time);
                mIsDeatilRoutePlan = false;
                PoiDetailActivity.start(this, mSelectedMerchant, REQUEST_FOR_POI_DETAIL);
            }
        } else {
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
            overlay.setData(drivePath);
            overlay.removeFromMap();
            overlay.addToMap();
            overlay.zoomToSpan();
            enterRouteMode(drivePath.getDistance(), drivePath.getDuration());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // poiInfos is the sorted list given to the adapter, so a row position matches an index in
        // it; out-of-range positions are ignored.
        if (position < poiInfos.size()) {
            curPoiInfo = poiInfos.get(position);
            drivePath = null;
            walkPath = null;
            poiDetailSearch(curPoiInfo.uid);
        }
    }

    /**
     * Holds the activity weakly so a pending delayed message does not keep a closed activity
     * alive.
     */
    static class PoiSearchHandler extends Handler {
        private WeakReference<PoiSearchActivity> mActivty;

        public PoiSearchHandler(PoiSearchActivity activity) {
            mActivty = new WeakReference<>(activity);
        }

        /**
         * Runs for any message after normal dispatch; it does nothing once the activity is gone or
         * finishing, otherwise it restores the refresh button and refreshes the data.
         */
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (mActivty != null) {
                PoiSearchActivity activity = mActivty.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.mRefreshIv.setVisibility(View.VISIBLE);
                    activity.mLoadingPb.setVisibility(View.GONE);
                    activity.updateData();
                }
            }
        }
    }
}
