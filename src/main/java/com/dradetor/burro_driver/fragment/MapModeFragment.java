/*
 * Runs a Baidu map screen with three modes: goods (cargo markers around the map centre), POI
 * keyword search with a map/list toggle, and route display. A MapModeHelper holds the mode flags,
 * location and search state and runs every search. The helper calls back into this fragment
 * through IHelperCallBack methods such as showEmpty, notifyDataChange, addOverlayToMap and
 * enterRouteMode, while map listeners and click handlers here call into the helper. Location fixes
 * arrive as BDLocation events over EventBus, and mode switches are announced by posting plain
 * string events. Map-dependent setup waits for onMapLoaded, and back navigation steps from route
 * to POI to goods mode.
 */
package com.dradetor.burro_driver.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.CargoListAction;
import com.dradetor.burro_driver.activity.GoodsDetailActivity;
import com.dradetor.burro_driver.adapter.PoiListAdapter;
import com.dradetor.burro_driver.bean.MapGoodsSummaryRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.util.MapModeHelper;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.LocationHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.framework.utils.UnitTool;
import com.dradetor.framework.view.MyProgressDialog;
import com.dradetor.framework.view.TitleBarView;
import com.dradetor.uilib.bean.DrivingRouteOverlay;
import com.dradetor.uilib.bean.WalkingRouteOverlay;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Registers itself as every map, click and list listener in setUpMap and onCreateView, so all user
 * input on the map ends up in the overrides below.
 */
public class MapModeFragment extends BaseFragment implements BaiduMap.OnMapClickListener,
        BaiduMap.OnMarkerClickListener, View.OnClickListener, BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMyLocationClickListener, AdapterView.OnItemClickListener,
        MapModeHelper.IHelperCallBack {
    /**
     * Zoom level used when centring on the user's position outside goods mode; refresh() replaces
     * it, while setupGoodsMode always passes its own fixed level.
     */
    private float animLevel = 17.17f;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Goods marker whose info window is open; onMapClick resets it to null, and
     * onGoodsInfoWindowClick reads its orderId.
     */
    private Marker currentGoodsMarker;
    /**
     * POI marker currently drawn with the pressed icon, kept so the next POI click can give it
     * back the normal icon.
     */
    private Marker lastMarker;
    private Animation upAnim;
    private Animation downAnim;
    /**
     * Pin image fixed over the map centre; it plays the lift-and-drop animation each time a goods
     * search starts.
     */
    private ImageView pointerMarker;
    private MapModeHelper mapModeHelper;
    private View mLayoutMapView, route_search_title, near_search_title, poi_summary, route_summary, mLayoutPoiList;

    private ListView mPoiListView;
    private View mLayoutEmpty;

    private TitleBarView titleBarView;
    private TextView route_time, route_distance, poi_item_title, poi_item_location;
    private View rootView;

    private PoiListAdapter mPoiListAdapter;

    private TextView tab_drive_text, tab_walk_text;
    private ImageView tab_drive_pic, tab_walk_pic;

    private MyProgressDialog loadingDialog;
    /**
     * Last info window built by showInfoWindow, kept so showGoodsInfoWindowIfEnable can show it
     * again.
     */
    private InfoWindow infoWindow;
    /**
     * Set only by onMapLoaded; until then setupGoodsMode and setupPOIMode skip every step that
     * touches the map or the layouts.
     */
    private boolean mapLoaded = false;
    public ProgressBar mLoadingPb;
    private TextView loadingTipsTV;
    /**
     * Child fragment added by switch2GoodsListMode and removed again by onBackPressed when leaving
     * list mode.
     */
    private Fragment goodsListFragment;
    private TextView mLocationTv;
    public ImageView mRefreshIv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes onEventMainThread to posted BDLocation events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The helper must exist before onCreateView, because setUpMap reads its coordinates and
        // the title listeners query its mode.
        mapModeHelper = new MapModeHelper(this, getActivity());
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; rootView must be set before any call to the local
        // findViewById, which returns null while rootView is unset.
        rootView = inflater.inflate(R.layout.fragment_poi_search, null);

        titleBarView = (TitleBarView) findViewById(R.id.common_titlebar);
        titleBarView.setOKImageVisiable(false);
        initTitleBarListener();

        pointerMarker = (ImageView) findViewById(R.id.pointer_marker);
        initPointerMarkerAnim();

        mLocationTv = (TextView) findViewById(R.id.tv_location);

        mRefreshIv = (ImageView) findViewById(R.id.iv_refresh);
        mRefreshIv.setOnClickListener(this);

        mLoadingPb = (ProgressBar) findViewById(R.id.pb_location_loading);

        mLayoutMapView = findViewById(R.id.layout_map_view);
        mapView = (MapView) findViewById(R.id.map);
        near_search_title = findViewById(R.id.near_search_title);
        findViewById(R.id.locate).setOnClickListener(this);
        findViewById(R.id.zoom_in).setOnClickListener(this);
        findViewById(R.id.zoom_out).setOnClickListener(this);

        // The locate and zoom controls keep their listeners but start hidden, so their onClick
        // branches run only if these views are shown.
        findViewById(R.id.locate).setVisibility(View.GONE);
        findViewById(R.id.zoom_in).setVisibility(View.GONE);
        findViewById(R.id.zoom_out).setVisibility(View.GONE);
        findViewById(R.id.zoom_layout).setVisibility(View.GONE);

        initSlideBack();
        loadingTipsTV = (TextView) findViewById(R.id.loading_tips);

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
        TextView to_here = (TextView) findViewById(R.id.to_here);
        to_here.setOnClickListener(this);
        View mLayoutPoiInfo = findViewById(R.id.layout_poi_info);
        mLayoutPoiInfo.setOnClickListener(this);

        mLayoutPoiList = findViewById(R.id.layout_poi_list);
        mPoiListView = (ListView) findViewById(R.id.poi_list);
        mPoiListView.setOnItemClickListener(this);

        mLayoutEmpty = findViewById(R.id.layout_empty);
        mLayoutEmpty.setOnClickListener(this);

        // Only the icon is set here; the OK image itself stays hidden until leaving route mode
        // makes it visible.
        titleBarView.setOKImageResource(R.drawable.ic_list_model);

        mapView = (MapView) findViewById(R.id.map);
        // setUpMap needs mLayoutPoiList, mLayoutMapView and mLayoutEmpty, which are all looked up
        // above.
        setUpMap();

        // On first creation mapLoaded is still false, so only the goods flag and the title are
        // set; onMapLoaded later centres the map and loads goods.
        setupGoodsMode();

        return rootView;
    }

    /**
     * A left fling on tv_touch_to_return closes the activity, but only in goods mode. Example: a
     * press at x=300 released at x=200 gives 300-200=100, which exceeds 80, so the activity
     * finishes; a 50-pixel swipe does nothing.
     */
    public void initSlideBack() {

        final GestureDetector mGestureDetector = new GestureDetector(getActivity(),
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // Leaves at once outside goods mode, so the fling is not consumed.
                        if (!mapModeHelper.isGoodsMode()) {
                            return false;
                        }
                        // 判断是否为货源模式
                        if (mapModeHelper.isGoodsMode()) {
                            // 判断往左滑动,且距离大于80
                            if (e1 != null && e2 != null && e1.getX() - e2.getX() > 80.0f) {
                                getActivity().finish();
                                return true;
                            }
                        }
                        return false;
                    }
                });

        findViewById(R.id.tv_touch_to_return).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the strip goes to the detector, so only a recognised fling
                // triggers onFling.
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * The title-bar back button follows onBackPressed for route and POI mode, but in goods mode it
     * always finishes, even while the goods list is open. The OK image opens the goods list in
     * goods mode and toggles the POI map and list otherwise.
     */
    private void initTitleBarListener() {
        titleBarView.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // exitRouteMode is asked only after goods mode is ruled out, and a true result
                // takes the route-exit branch.
                if (mapModeHelper.isGoodsMode()) {
                    // 货源模式
                    getActivity().finish();
                } else if (mapModeHelper.exitRouteMode()) {
                    // 路线模式
                    near_search_title.setVisibility(View.VISIBLE);
                    titleBarView.setOKImageVisiable(true);
                    route_search_title.setVisibility(View.GONE);
                    poi_summary.setVisibility(View.VISIBLE);
                    route_summary.setVisibility(View.GONE);
                    // Clearing the map removes the route overlay before the view zooms back out to
                    // level 15.
                    baiduMap.clear();
                    zoomTo(15);
                } else {
                    // POI模式
                    poi_summary.setVisibility(View.GONE);
                    setupGoodsMode();
                }
            }

        });

        titleBarView.setOnOKImageClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mapModeHelper.isGoodsMode()) {
                    // 货源模式
                    switch2GoodsListMode();
                } else {
                    // POI模式
                    mapModeHelper.changeMapListMode(new MapModeHelper.ChangeMapCallBack() {
                        @Override
                        public void onChangeMap(boolean listMode, boolean hasPoiInfos) {
                            // In list mode the icon switches to the map symbol so the next tap
                            // returns to the map; with no POIs the empty view replaces the list
                            // and any map overlays are cleared.
                            if (listMode) {
                                titleBarView.setOKImageResource(R.drawable.ic_location_model);
                                mLayoutMapView.setVisibility(View.GONE);
                                mLayoutPoiList.setVisibility(View.VISIBLE);

                                if (!hasPoiInfos) {
                                    showEmpty();
                                    baiduMap.clear();
                                } else {
                                    mLayoutEmpty.setVisibility(View.GONE);
                                }
                            } else {
                                titleBarView.setOKImageResource(R.drawable.ic_list_model);
                                mLayoutMapView.setVisibility(View.VISIBLE);
                                mLayoutPoiList.setVisibility(View.GONE);
                                mLayoutEmpty.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Each call creates a new list fragment inside root_layout and puts it on the back stack;
     * setListMode then lets onBackPressed know it must remove it.
     */
    public void switch2GoodsListMode() {
        EventBus.getDefault().post("map_mode_activity_mode_change_list");

        goodsListFragment = new MapModeGoodsListFragment();
        getChildFragmentManager().beginTransaction()
                .add(R.id.root_layout, goodsListFragment, "MapModeGoodsListFragment")
                .addToBackStack("MapModeGoodsListFragment").commit();
        mapModeHelper.setListMode();
    }

    /**
     * 初始化货源模式Marker动画
     */
    private void initPointerMarkerAnim() {
        // mContext comes from BaseFragment and must already be set, because this runs during
        // onCreateView.
        upAnim = AnimationUtils.loadAnimation(mContext, R.anim.map_pointer_up);
        downAnim = AnimationUtils.loadAnimation(mContext, R.anim.map_pointer_down);
        // 下落动画执行完毕，把图片换成放置于路面时的样子
        downAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pointerMarker.setImageResource(R.drawable.green_pin);
            }
        });
        // 监听拿起动画，这个只是监听，以便动画执行结束后，
        // 图片显示为空中时的图片
        upAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                pointerMarker.setImageResource(R.drawable.green_pin_lift);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pointerMarker.startAnimation(downAnim);
            }

        });
    }

    /**
     * Clears the goods flag first, so map callbacks switch to POI handling even before the map has
     * loaded. Once loaded, the map is cleared, the map layout is shown and the helper fills in the
     * title, location text and loading tip through its callback.
     */
    private void setupPOIMode() {
        EventBus.getDefault().post("map_mode_activity_mode_change_list");
        mapModeHelper.setGoodsMode(false);
        if (mapLoaded) {
            clearMap();
            titleBarView.setOKImageResource(R.drawable.ic_list_model);
            mLayoutMapView.setVisibility(View.VISIBLE);
            mLayoutPoiList.setVisibility(View.GONE);
            mLayoutEmpty.setVisibility(View.GONE);

            // The callback's values replace the title, the location line and the loading tip shown
            // in goods mode.
            mapModeHelper.initPOIMode(new MapModeHelper.InitCallback() {
                @Override
                public void onInit(String keyWord, String locationStr, String loadingStr) {
                    titleBarView.setTitle(keyWord);
                    mLocationTv.setText(locationStr);
                    loadingTipsTV.setText(loadingStr);
                }
            }, mapView);
        }
    }

    /**
     * Sets goods mode and the "near" title at once, and once the map has loaded it also clears the
     * map, shows the map layout, resets the texts, plays the pin animation and recentres.
     */
    public void setupGoodsMode() {
        EventBus.getDefault().post("map_mode_activity_mode_change_map");
        // 显示地图 标题栏加个按钮
        mapModeHelper.setGoodsMode(true);
        titleBarView.setTitle(getString(R.string.near));
        if (mapLoaded) {
            clearMap();
            titleBarView.setOKImageResource(R.drawable.ic_list_model);
            mLayoutMapView.setVisibility(View.VISIBLE);
            mLayoutPoiList.setVisibility(View.GONE);
            mLayoutEmpty.setVisibility(View.GONE);

            // 地址
            mLocationTv.setText(mapModeHelper.getLocationString());
            // 加载提示
            loadingTipsTV.setText(getString(R.string.waiting_find_poi, getString(R.string.goods_res)));
            // 执行图标拿起动画
            pointerMarker.startAnimation(upAnim);

            // Goods mode centres at this fixed level whatever refresh() has stored in animLevel.
            animToMyLocation(17.17f);
        }
    }

    /**
     * Called by the helper to show or hide the "searching" tip over the map.
     */
    @Override
    public void setLoadingTipVisibility(boolean show) {
        if (show) {
            loadingTipsTV.setVisibility(View.VISIBLE);
        } else {
            loadingTipsTV.setVisibility(View.GONE);
        }

    }

    /**
     * Searches only the inflated root; before onCreateView it returns null, and the callers cast
     * the result and use it without a check.
     */
    private View findViewById(@IdRes int resID) {
        View v = null;
        if (rootView != null) {
            v = rootView.findViewById(resID);
        }
        return v;
    }

    /**
     * The helper gets its marker icons and keyword before setupPOIMode, so the helper already
     * holds them when POI mode starts. It also animates the map, so it must not run before
     * onCreateView has created baiduMap.
     */
    public void refresh(String keyWord, int markerRes, int markerSelectRes, float animLevel) {
        mapModeHelper.setMarkerSelectRes(markerSelectRes);
        mapModeHelper.setMarkerRes(markerRes);
        mapModeHelper.setKeyWord(keyWord);
        this.animLevel = animLevel;
        animToMyLocation(animLevel);
        setupPOIMode();
    }

    /**
     * 设置地图上坐标显示模式
     */
    private void setUpMap() {
        // 当前默认为地图模式
        // 地图模式开启 列表模式关闭
        mLayoutPoiList.setVisibility(View.GONE);
        mLayoutMapView.setVisibility(View.VISIBLE);
        mLayoutEmpty.setVisibility(View.GONE);
        if (baiduMap == null) {
            baiduMap = mapView.getMap();
        }
        mapView.setScaleControlPosition(new Point(400, 400));
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMyLocationClickListener(this);
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setOnMarkerClickListener(this);

        // 关闭旋转手势
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        // Rotation is switched off while pinch zoom stays on; the built-in zoom buttons are hidden
        // as well.
        baiduMap.getUiSettings().setZoomGesturesEnabled(true);
        mapView.showZoomControls(false);

        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        // 设置当前位置显示定位原点
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(mapModeHelper.getLatitude())
                .longitude(mapModeHelper.getLongitude())
                .build();
        baiduMap.setMyLocationData(locData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_empty:
                // Tapping the empty view retries the data request.
                mapModeHelper.getData();
                break;
            case R.id.locate:
                animToMyLocation(animLevel);
                break;
            case R.id.zoom_in:
                zoomIn();
                break;
            case R.id.zoom_out:
                zoomOut();
                break;
            case R.id.btn_route_detail:
                mapModeHelper.gotoRouteDetail();
                break;
            case R.id.iv_refresh:
                // Shows the spinner in place of the refresh icon before fetching;
                // onRefreshData(false) in onEventMainThread brings the icon back.
                onRefreshData(true);
                mapModeHelper.getData();
                break;
            case R.id.to_here:
                // "To here" hands off to external navigation rather than drawing a route in this
                // view.
                routePlane();
                break;
            case R.id.layout_poi_info:
                mapModeHelper.poiDetailSearch();
                break;
            // Each tab first clears the map and the old route texts and sets the route type, then
            // searches again to the selected location; the result arrives in enterRouteMode.
            case R.id.tab_drive:
                switchToDriveRoute();
                mapModeHelper.searchRoute(mapModeHelper.getCurrentSelectedLocation());
                break;
            case R.id.tab_walk:
                switchToWalkRoute();
                mapModeHelper.searchRoute(mapModeHelper.getCurrentSelectedLocation());
                break;
            default:
                break;
        }
    }

    @Override
    public void showGoodsInfoWindowIfEnable() {
        // Shows the window again only while a goods marker is still selected, so a window closed
        // by tapping the map stays closed.
        if (infoWindow != null && currentGoodsMarker != null) {
            baiduMap.showInfoWindow(infoWindow);
        }
    }

    private void switchToDriveRoute() {
        baiduMap.clear();
        tab_drive_pic.setImageResource(R.drawable.ic_drive_mode_selected);
        tab_drive_text.setTextColor(getResources().getColor(R.color.red_f75b47));
        tab_walk_pic.setImageResource(R.drawable.ic_walk_mode);
        tab_walk_text.setTextColor(getResources().getColor(R.color.grey_66));
        mapModeHelper.setDriverRouteType();
        route_time.setText("");
        route_distance.setText("");
    }

    private void switchToWalkRoute() {
        baiduMap.clear();
        tab_drive_pic.setImageResource(R.drawable.ic_drive_mode);
        tab_drive_text.setTextColor(getResources().getColor(R.color.grey_66));
        tab_walk_pic.setImageResource(R.drawable.ic_walk_mode_selected);
        tab_walk_text.setTextColor(getResources().getColor(R.color.red_f75b47));
        mapModeHelper.setWalkRouteType();
        route_time.setText("");
        route_distance.setText("");
    }

    @Override
    public void onMapLoaded() {
        // 地图加载完成回调
        LogUtil.d(TAG, "onMapLoaded --- first in");
        mapLoaded = true;

        // 地图上标记我的当前位置
        animToMyLocation(animLevel);

        if (mapModeHelper.isGoodsMode()) {
            mapModeHelper.getGoodsInMap(mapView);
        }
    }

    /**
     * Uses the helper's stored coordinates, not LocationHelper, and animates over 500 ms.
     */
    private void animToMyLocation(float zoomLevel) {
        // 动画到指定位置
        LatLng centerPoint = new LatLng(mapModeHelper.getLatitude(), mapModeHelper.getLongitude());
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(centerPoint, zoomLevel);
        baiduMap.animateMapStatus(u, 500);
    }

    private void zoomIn() {
        // Relative to the current zoom: at 15 it goes to 16, and zoomOut from 15 goes to 14.
        zoomTo(baiduMap.getMapStatus().zoom + 1);
    }

    private void zoomOut() {
        zoomTo(baiduMap.getMapStatus().zoom - 1);
    }

    private void zoomTo(float zoomLevel) {
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
        baiduMap.animateMapStatus(u);
    }

    public void routePlane() {
        gotoMapApp();
    }

    /**
     * Launches Baidu Map navigation from the device location held by LocationHelper to the
     * location selected in the helper. Any exception from building or launching the request is
     * printed and shown as the no_baidu_map toast.
     */
    private void gotoMapApp() {
        try {
            NaviParaOption naviParaOption = new NaviParaOption();
            naviParaOption.startName(LocationHelper.getAddress(mContext));
            naviParaOption.startPoint(new LatLng(LocationHelper.getLatitude(mContext),
                    LocationHelper.getLongitude(mContext)));
            naviParaOption.endName(LocationHelper.getAddress(mContext));
            naviParaOption.endPoint(mapModeHelper.getCurrentSelectedLocation());
            BaiduMapNavigation.openBaiduMapNavi(naviParaOption, mContext);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, R.string.no_baidu_map, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returning true marks the click as handled. Goods mode opens the summary window, route mode
     * returns false so the SDK's own handling applies, and POI mode looks up the marker's uid.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean result = true;
        if (mapModeHelper.isGoodsMode()) {
            currentGoodsMarker = marker;
            showInfoWindow(marker);
        } else if (mapModeHelper.isRouteMode) {
            // 路线模式
            result = false;
        } else {
            // poi模式
            String uid = marker.getExtraInfo().getString("uid");
            LogUtil.d(TAG, "onMarkerClick: " + marker.getTitle() + ", poiId&index:" + uid);
            if (!TextUtils.isEmpty(uid)) {
                // A null result from the helper leaves the summary panel and the icons unchanged.
                PoiInfo poiInfo = mapModeHelper.dealMarkerClick(uid);
                if (poiInfo != null) {
                    poi_item_title.setText(poiInfo.name);
                    poi_item_location.setText(poiInfo.address);
                    poi_summary.setVisibility(View.VISIBLE);
                    // Resets the previous selection to the normal icon, so only one POI marker
                    // shows the pressed icon at a time.
                    if (lastMarker != null) {
                        BitmapDescriptor bd = mapModeHelper.getMarkerBitmapDescriptor();
                        lastMarker.setIcon(bd);
                    }
                    BitmapDescriptor bd = mapModeHelper.getMarkerPressedBitmapDescriptor();
                    marker.setIcon(bd);
                    lastMarker = marker;
                }
            }
        }
        return result;

    }

    /**
     * Hides any open window, then shows a new one at the marker with a y offset of -60 before the
     * summary has loaded. The request fills in the same inflated view later, so the open window
     * updates in place.
     */
    public void showInfoWindow(Marker marker) {
        LogUtil.d(TAG, "showInfoWindow");
        baiduMap.hideInfoWindow();
        LatLng ll = marker.getPosition();
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_info_window, null);
        view.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onGoodsInfoWindowClick();
            }
        });

        infoWindow = new InfoWindow(view, ll, -60);
        baiduMap.showInfoWindow(infoWindow);
        // Goods markers carry their order id under the "orderId" extra; without one the window
        // keeps its loading state.
        String orderId = marker.getExtraInfo().getString("orderId");
        if (!TextUtils.isEmpty(orderId)) {
            getOrderSummary(orderId, view);
        } else {
            LogUtil.e(TAG, "driverID empty");
        }
    }

    /**
     * Only onSuccess is overridden here, so the swap from loading to content happens only on that
     * path. It happens even when the result is not OK or data is null, and then the content fields
     * keep their layout defaults.
     */
    public void getOrderSummary(final String orderId, final View view) {
        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(mContext, "orderId empty", Toast.LENGTH_SHORT).show();
        } else {
            MobileApi.goodsSummary(mContext, orderId,
                    new JsonHttpResponseHandler<MapGoodsSummaryRsp>(mContext, false) {
                        @Override
                        public void onSuccess(String json, MapGoodsSummaryRsp bean) {
                            if (isResultOK(bean)) {
                                if (bean.data != null) {
                                    ImageView iconIV = (ImageView) view.findViewById(R.id.icon);
                                    ImageLoadHelper.loadCircle(bean.data.imgSmall, iconIV,
                                            R.drawable.ic_avatar_me);

                                    TextView titleTV = (TextView) view.findViewById(R.id.title);
                                    titleTV.setText(bean.data.startAddress);

                                    TextView infoTV = (TextView) view.findViewById(R.id.info);
                                    // Type and weight are joined with one space; for example, type
                                    // "Van" and weight "5" give "Van 5".
                                    infoTV.setText(bean.data.type + " " + bean.data.weight);

                                    TextView timeTV = (TextView) view.findViewById(R.id.time);
                                    timeTV.setText(TimeUtil.parseDate(mContext, bean.data.sendTime));
                                }
                            }

                            view.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
                            view.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * Does nothing unless loginValidate passes. A non-empty orderId on the selected marker logs
     * the cargo-detail action and opens GoodsDetailActivity with that id.
     */
    public void onGoodsInfoWindowClick() {
        if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
            LogUtil.d(TAG, "你点击了infoWindow窗口" + currentGoodsMarker.getTitle());
            String orderId = currentGoodsMarker.getExtraInfo().getString("orderId");
            if (!TextUtils.isEmpty(orderId)) {
                addAction(CargoListAction.CargoListInMap.GOTO_CARGO_DETAIL, null, null);
                // 货源模式
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            }
        }
    }

    /**
     * EventBus calls this on the main thread for each posted BDLocation. A fix is used only if its
     * type is at most 161 and is neither 62 nor 63, and if both coordinates are positive. Example:
     * a fix at latitude 0 fails even when its type passes, so the address shows as unknown, the
     * POI list and the map are cleared and the empty view appears.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(BDLocation bdLocation) {
        if (bdLocation != null && bdLocation.getLocType() <= 161 && bdLocation.getLocType() != 62
                && bdLocation.getLocType() != 63 && bdLocation.getLatitude() > 0 && bdLocation.getLongitude() > 0) {
            LogUtil.d(TAG, "onEventMainThread --- location:" + bdLocation.toString());
            onLocationChanged(bdLocation);
        } else {
            // 显示未知地址
            mLocationTv.setText(getString(R.string.current_location, getString(R.string.unknow_address)));
            showEmpty();
            mapModeHelper.clearPoiInfos();
            baiduMap.clear();
        }
        // Runs for both outcomes, so the spinner started by the refresh icon always stops after a
        // location event.
        onRefreshData(false);
    }

    /**
     * Saves the fix in the helper before updateData, because the search reads the helper's
     * location; an empty address string shows as the unknown-address text.
     */
    public void onLocationChanged(BDLocation bdLocation) {
        if (bdLocation != null) {
            mapModeHelper.setLocation(bdLocation);
            if (TextUtils.isEmpty(bdLocation.getAddrStr())) {
                mLocationTv.setText(getString(R.string.current_location, getString(R.string.unknow_address)));
            } else {
                mLocationTv.setText(getString(R.string.current_location, bdLocation.getAddrStr()));
            }
            // 重新POISearch
            updateData();
        }
    }

    /**
     * The helper runs the search and reports two flags: failure switches to the empty view, and
     * the second flag recentres the map on the user at animLevel.
     */
    @Override
    public void updateData() {
        mapModeHelper.updateData(mapView, new MapModeHelper.UpdateDataCallBack() {
            @Override
            public void updateResult(boolean success, boolean shouldAnimToMyPosition) {
                if (!success) {
                    showEmpty();
                }

                if (shouldAnimToMyPosition) {
                    animToMyLocation(animLevel);
                }
            }
        });
    }

    /**
     * The MapView follows the fragment's resume, pause and destroy calls, as the map SDK requires.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Unregisters from EventBus before tearing down the map and the helper. Exceptions from that
     * teardown are only printed, so the rest of onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestory");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        try {
            mapView.onDestroy();
            mapModeHelper.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showProgressDialog() {
        // The dialog is created once with the "searching" text and reused by later calls.
        if (loadingDialog == null) {
            loadingDialog = new MyProgressDialog(mContext, getString(R.string.searching));
        }
        loadingDialog.show();
    }

    /**
     * Draws the route with the overlay that matches its type and zooms to fit it; a null route or
     * any other RouteLine type draws nothing. The panels still switch to route view, and the
     * duration and distance are formatted with UnitTool.
     */
    @Override
    public void enterRouteMode(float distance, long duration, RouteLine routeLine) {
        if (routeLine != null) {
            if (routeLine instanceof DrivingRouteLine) {
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
                overlay.setData((DrivingRouteLine) routeLine);
                // Clearing the overlay before adding it keeps its items from being drawn twice.
                overlay.removeFromMap();
                overlay.addToMap();
                overlay.zoomToSpan();
            } else if (routeLine instanceof WalkingRouteLine) {
                WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
                overlay.setData((WalkingRouteLine) routeLine);
                overlay.removeFromMap();
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }

        mLayoutPoiList.setVisibility(View.GONE);
        mLayoutMapView.setVisibility(View.VISIBLE);

        near_search_title.setVisibility(View.GONE);
        setLoadingTipVisibility(false);
        titleBarView.setOKVisiable(false);
        route_search_title.setVisibility(View.VISIBLE);
        poi_summary.setVisibility(View.GONE);
        route_summary.setVisibility(View.VISIBLE);

        route_time.setText(UnitTool.formatDuration(duration, mContext));
        route_distance.setText(getString(R.string.about_distance, UnitTool.formatDistance(distance, mContext)));
    }

    /**
     * In goods map mode back finishes the activity, and in goods list mode it returns to the map.
     * In other modes it does the same steps as the title-bar back button.
     */
    @Override
    public void onBackPressed() {
        // 返回按钮除了title按钮功能, 在地图模式下地图不跳转, 列表模式下则跳至地图
        if (mapModeHelper.isGoodsMode()) {
            // 货源模式
            if (mapModeHelper.isMapMode()) {
                //退出
                getActivity().finish();
            } else {
                // 发送事件
                EventBus.getDefault().post("map_mode_activity_mode_change_map");
                // Looking up the tag first means removal is tried only while the list fragment is
                // attached.
                if (getChildFragmentManager().findFragmentByTag("MapModeGoodsListFragment") != null) {
                    getChildFragmentManager().beginTransaction().remove(goodsListFragment).commit();
                }
                setupGoodsMode();
                // The helper is switched back to map mode only after setupGoodsMode has rebuilt
                // the map view.
                mapModeHelper.setMapMode();
                return;
            }
        } else if (mapModeHelper.exitRouteMode()) {
            // 路线模式
            near_search_title.setVisibility(View.VISIBLE);
            titleBarView.setOKImageVisiable(true);
            route_search_title.setVisibility(View.GONE);
            poi_summary.setVisibility(View.VISIBLE);
            route_summary.setVisibility(View.GONE);
            baiduMap.clear();
            zoomTo(15);
        } else {
            // POI模式
            poi_summary.setVisibility(View.GONE);
            setupGoodsMode();
        }
    }

    /**
     * A tap on empty map closes the goods window and the POI summary and forgets the goods marker,
     * so showGoodsInfoWindowIfEnable will not reopen it.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        baiduMap.hideInfoWindow();
        poi_summary.setVisibility(View.GONE);
        currentGoodsMarker = null;
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves map POI taps to the SDK.
        return false;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    /**
     * Each time a map move ends, goods mode refreshes the address from the new centre and, while
     * this fragment is visible, plays the pin animation and loads goods around it. POI mode runs a
     * new POI search for the visible area.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (mapModeHelper.isGoodsMode()) {
            // 更新当前位置及地址
            mLocationTv.setText(mapModeHelper.getLocationString());
            // 当前Fragment可见的情况下才执行Marker动画
            if (isVisible()) {
                pointerMarker.startAnimation(upAnim);
                mapModeHelper.getGoodsInMap(mapView);
            }
        } else {
            // poi模式
            mapModeHelper.poiSearch(mapView);
        }
    }

    @Override
    public boolean onMyLocationClick() {
        return false;
    }

    /**
     * 显示空数据视图
     */
    @Override
    public void showEmpty() {
        mLayoutEmpty.setVisibility(View.VISIBLE);
        mLayoutMapView.setVisibility(View.GONE);
        mLayoutPoiList.setVisibility(View.GONE);
    }

    @Override
    public void addOverlayToMap(MarkerOptions markerOption) {
        baiduMap.addOverlay(markerOption);
    }

    @Override
    public void clearMap() {
        baiduMap.clear();
    }

    /**
     * The first call creates the adapter and attaches it to the list; later calls pass the new
     * data and the user position to the same adapter and call update(0). Either way showData then
     * picks the map or list layout.
     */
    @Override
    public void notifyDataChange(List<PoiInfo> poiInfos, LatLng myLatlng) {
        if (mPoiListAdapter != null) {
            mPoiListAdapter.setDataSource(poiInfos, myLatlng);
            mPoiListAdapter.update(0);
        } else {
            mPoiListAdapter = new PoiListAdapter(mContext, poiInfos, myLatlng);
            mPoiListView.setAdapter(mPoiListAdapter);
        }
        showData();
    }

    /**
     * Hides the empty view and shows either the map or the list, following the helper's map/list
     * flag.
     */
    @Override
    public void showData() {
        mLayoutEmpty.setVisibility(View.GONE);
        if (mapModeHelper.isMapMode()) {
            mLayoutMapView.setVisibility(View.VISIBLE);
            mLayoutPoiList.setVisibility(View.GONE);
        } else {
            mLayoutPoiList.setVisibility(View.VISIBLE);
            mLayoutMapView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the row position is passed; the helper resolves it against its own POI list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mapModeHelper.onListItemClick(position);
    }


    /**
     * The refresh icon and the spinner are never shown together; true shows the spinner, false
     * shows the icon.
     */
    @Override
    public void onRefreshData(boolean refreshing) {
        if (refreshing) {
            mRefreshIv.setVisibility(View.GONE);
            mLoadingPb.setVisibility(View.VISIBLE);
        } else {
            mRefreshIv.setVisibility(View.VISIBLE);
            mLoadingPb.setVisibility(View.GONE);
        }
    }

}
