/*
 * Shows a driving route between two coordinates from the launching intent on a Baidu map, with a
 * pager of route cards beneath it. Creation reads the endpoints and the device location, then
 * setUpMap registers the map and search listeners. Once the map finishes loading, a driving search
 * is sent, and its result is drawn as an overlay on a worker thread. That thread then messages
 * mHandler, which fills the pager from mDrivingRouteLines and links page selection back to the
 * overlay list through onClick(MyDrivingRouteOverlay). The route and overlay lists are indexed in
 * parallel and shared between threads.
 */
package com.dradetor.uilib.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.adapter.MyPagerAdapter;
import com.dradetor.framework.utils.DisplayUtil;
import com.dradetor.framework.utils.LocationHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.uilib.R;
import com.dradetor.uilib.bean.MyDrivingRouteOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for buttons, map loading, map status, route search results and polyline
 * clicks, so every callback lands on this one instance.
 */
public class RoutePlanActivity extends BaseActivity implements View.OnClickListener,
        BaiduMap.OnMapLoadedCallback, OnGetRoutePlanResultListener, BaiduMap.OnMapStatusChangeListener,
        MyDrivingRouteOverlay.OnPolylinelClickedListener, BaiduMap.OnPolylineClickListener {

    /**
     * Extra keys shared by getEntryIntent, which writes them, and onCreate, which reads them back;
     * both sides must use the same constants.
     */
    private static final String KEY_START_LATITUDE = "key_start_latitude";
    private static final String KEY_START_LONGITUDE = "key_start_longitude";
    private static final String KEY_END_LATITUDE = "key_end_latitude";
    private static final String KEY_END_LONGITUDE = "key_end_longitude";
    private static final String KEY_START_ADDRESS = "key_start_address";
    private static final String KEY_END_ADDRESS = "key_end_address";

    /**
     * Upper bound on the waypoints across all steps of a route; at or above it, the drawing thread
     * thins each step's waypoints before building the overlay.
     */
    private static final int MAX_POINTS_IN_STEP = 2000;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Device position from LocationHelper, read once in onCreate; used for the my-location marker
     * and by the locate button, not as the route start.
     */
    private float mCurLatitude, mCurLongitude;
    /**
     * Route endpoints from the intent extras; a missing extra falls back to 0 for that coordinate.
     */
    private LatLng mStartPoint, mEndPoint;
    private String mStringStartAddress, mStringEndAddress;

    private RoutePlanSearch mRouteSearch;

    /**
     * Overlay currently on the map; onClick(MyDrivingRouteOverlay) reuses it by swapping in
     * another route's data rather than creating a new overlay.
     */
    private MyDrivingRouteOverlay mSelectedOverlay;
    /**
     * Parallel lists: the overlay at index i draws the route at index i, and the pager adapter
     * gets the route list, so page positions match these indices. Both lists are rebuilt on the
     * search-result thread.
     */
    private List<MyDrivingRouteOverlay> mMyDrivingRouteOverlays;
    private List<DrivingRouteLine> mDrivingRouteLines;
    private ViewPager mViewPager;

    /**
     * Created on the main thread, so its messages are handled there; the search-result thread
     * sends it a message once the overlay exists, and only then is the pager filled and wired.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mViewPager.setAdapter(new MyPagerAdapter(mDrivingRouteLines, mStringStartAddress,
                    mStringEndAddress));
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(final int position) {
                    // Shows the loading dialog and hides it 2000 ms later through this same
                    // handler, whenever the overlay redraw finishes.
                    showLoadingDialog();
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                        }
                    };
                    postDelayed(runnable, 2000);
                    // After 50 ms, passes the overlay at the selected position to onClick on a new
                    // thread; an overlay tagged -1 is left unchanged, so selection only redraws
                    // when the tag holds a route index.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Thread thread = new Thread() {
                                public void run() {
                                    onClick(mMyDrivingRouteOverlays.get(position));
                                };
                            };
                            thread.start();
                        }
                    }, 50);

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

            });
        }
    };

    /**
     * Builds the launch intent; the coordinates are stored as doubles under the KEY_ constants and
     * read back with default 0 in onCreate.
     */
    public static Intent getEntryIntent(Context context, double startLatitude,
            double startLongitude, String startAddredd, double endLatitude, double endLongitude,
            String endAddress) {
        Intent intent = new Intent(context, RoutePlanActivity.class);
        intent.putExtra(KEY_START_LATITUDE, startLatitude);
        intent.putExtra(KEY_START_LONGITUDE, startLongitude);
        intent.putExtra(KEY_END_LATITUDE, endLatitude);
        intent.putExtra(KEY_END_LONGITUDE, endLongitude);
        intent.putExtra(KEY_END_ADDRESS, endAddress);
        intent.putExtra(KEY_START_ADDRESS, startAddredd);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCurLatitude = LocationHelper.getLatitude(mContext);
        mCurLongitude = LocationHelper.getLongitude(mContext);

        Intent intent = getIntent();
        final double startLatitude = intent.getDoubleExtra(KEY_START_LATITUDE, 0);
        final double startLongitude = intent.getDoubleExtra(KEY_START_LONGITUDE, 0);

        final double endLatitude = intent.getDoubleExtra(KEY_END_LATITUDE, 0);
        final double endLongitude = intent.getDoubleExtra(KEY_END_LONGITUDE, 0);

        mStringEndAddress = intent.getStringExtra(KEY_END_ADDRESS);
        mStringStartAddress = intent.getStringExtra(KEY_START_ADDRESS);

        mStartPoint = new LatLng(startLatitude, startLongitude);
        mEndPoint = new LatLng(endLatitude, endLongitude);

        // The layout must be set before any findViewById below, and setUpMap runs last because it
        // needs mMapView.
        setContentView(R.layout.activity_route_plan);

        // ///////////////////////////////////////////////////////////////////////////
        // 以下为BaiduMap 处理
        // ///////////////////////////////////////////////////////////////////////////
        mMapView = (MapView) findViewById(R.id.map);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.locate).setOnClickListener(this);
        findViewById(R.id.zoom_in).setOnClickListener(this);
        findViewById(R.id.zoom_out).setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.vp_activity_path_planning);

        // 设置pager之间的间距
        mViewPager.setPageMargin(DisplayUtil.dip2px(mContext, 20));
        // 缓存几个页面【这几个页面不会被销毁】
        mViewPager.setOffscreenPageLimit(3);

        setUpMap();
    }

    /**
     * 初始化地图
     */
    private void setUpMap() {
        // Fetches the map only once; later calls reuse the same BaiduMap.
        if (mBaiduMap == null) {
            mBaiduMap = mMapView.getMap();
        }

        // The load callback makes onMapLoaded start the route search, and that method uses
        // mRouteSearch, so the search object created at the end of this method must exist by then.
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);

        // ------初始化
        // 设置BaiduMap是否允许手势旋转。也就是说，你并不能旋转这个地图
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        // 设置BaiduMap是否允许用户通过手势控制缩放
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(true);
        // 设置是否显示缩放控件
        mMapView.showZoomControls(false);

        mBaiduMap.setMyLocationEnabled(true);
        // The my-location marker uses the coordinates read in onCreate and is not updated anywhere
        // else in this class.
        MyLocationData locData = new MyLocationData.Builder().latitude(mCurLatitude)
                .longitude(mCurLongitude).build();
        mBaiduMap.setMyLocationData(locData);

        // 路径搜索
        mRouteSearch = RoutePlanSearch.newInstance();
        mRouteSearch.setOnGetRoutePlanResultListener(this);
    }

    /**
     * 生命周期处理
     */
    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to MapView so the map pauses, resumes and releases together with
        // the activity.
        mMapView.onResume();
    }

    /**
     * 生命周期处理
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 生命周期处理
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.locate) {
            // Centres on the device location at zoom level 15.
            animToMyLocation(15.0F);
        } else if (v.getId() == R.id.zoom_in) {
            zoomIn();
        } else if (v.getId() == R.id.zoom_out) {
            zoomOut();
        }
    }

    /**
     * 移动到本地地理位置位置：(参数为地图缩放级别)
     * 
     * @param zoomLevel
     */

    private void animToMyLocation(float zoomLevel) {
        LatLng centerPoint = new LatLng(mCurLatitude, mCurLongitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(centerPoint, zoomLevel);
        // The animation lasts 500 ms.
        mBaiduMap.animateMapStatus(u, 500);
    }

    /**
     * 放大地图缩放级别，地图画面将显示的更详细
     */
    private void zoomIn() {
        // Steps one level from the current zoom; for example, 14.0 becomes 15.0 and zoomTo
        // animates the change.
        zoomTo(mBaiduMap.getMapStatus().zoom + 1);
    }

    /**
     * 缩小地图缩放级别，地图画面将显示的更粗略
     */
    private void zoomOut() {
        zoomTo(mBaiduMap.getMapStatus().zoom - 1);
    }

    /**
     * 将地图缩放级别设置到 zoomLevel
     * 
     * @param zoomLevel
     */
    private void zoomTo(float zoomLevel) {
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
        mBaiduMap.animateMapStatus(u);
    }

    // //////////////地图操作/////////////

    @Override
    public void onMapLoaded() {
        // 路线规划
        PlanNode stNode = PlanNode.withLocation(mStartPoint);
        PlanNode enNode = PlanNode.withLocation(mEndPoint);
        DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption().from(stNode)
                .to(enNode);// 设置请求参数
        // The result arrives in onGetDrivingRouteResult, which dismisses the loading dialog shown
        // here.
        mRouteSearch.drivingSearch(drivingRoutePlanOption);
        showLoadingDialog();
    }

    // --------以下为地图回调处理
    @Override
    public void onGetDrivingRouteResult(final DrivingRouteResult drivingRouteResult) {
        // Ignores results that arrive while the activity is finishing; on null or an error code
        // the dialog is closed, but nothing is drawn and the pager stays empty.
        if (!isFinishing()) {
            dismissLoadingDialog();

            if (null == drivingRouteResult) {
                return;
            }

            if (drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                LogUtil.e(TAG, "onGetDrivingRouteResult : " + drivingRouteResult.error);
                return;
            }

            // Drawing and point thinning run on a worker thread, and mHandler is messaged at the
            // end to update the pager.
            Thread thread = new Thread() {
                private LatLng middleLocation;

                @Override
                public void run() {
                    mBaiduMap.clear();
                    mDrivingRouteLines = new ArrayList<>();
                    // 只取第0个方案
                    mDrivingRouteLines.add(drivingRouteResult.getRouteLines().get(0));
                    // The overlay list is sized to match the route list, keeping the two lists
                    // parallel.
                    mMyDrivingRouteOverlays = new ArrayList<>(mDrivingRouteLines.size());
                    DrivingRouteLine route = mDrivingRouteLines.get(0);
                    int totalPoint = getTotalPoint(route);
                    List<DrivingRouteLine.DrivingStep> allStep = route.getAllStep();
                    // A route with no steps gets no overlay and no handler message, so the pager
                    // is not filled.
                    if (allStep.size() != 0) {
                        // Example: four steps holding 600 points each total 2400, which reaches
                        // the limit and triggers thinning.
                        if (totalPoint >= MAX_POINTS_IN_STEP) {
                            deleteSomePoints(allStep);
                        }
                        MyDrivingRouteOverlay temp = initMyDrivingRouteOverlay(route);
                        mSelectedOverlay = temp;
                        mMyDrivingRouteOverlays.add(temp);
                        mHandler.sendEmptyMessage(1);
                    }
                }

                // Draws the route in red, zooms the map to fit it and tags it -1, the value
                // onClick(MyDrivingRouteOverlay) treats as having no route index.
                private MyDrivingRouteOverlay initMyDrivingRouteOverlay(DrivingRouteLine route) {
                    MyDrivingRouteOverlay temp = new MyDrivingRouteOverlay(mBaiduMap);
                    temp.setData(route);
                    temp.setLineColor(Color.RED);
                    temp.setMyOnPolylinelClickedListener(RoutePlanActivity.this);
                    temp.addToMap();
                    temp.zoomToSpan();
                    temp.setTag(-1);
                    return temp;
                }

                private void deleteSomePoints(List<DrivingRouteLine.DrivingStep> allStep) {
                    // Each step gets an equal share of the limit; the caller only gets here with
                    // at least one step. With four steps, the share is 2000 / 4 = 500.
                    final int MAX_WAY_LENGTH = MAX_POINTS_IN_STEP / allStep.size();
                    for (int i = 0; i < allStep.size(); i++) {
                        if (allStep.get(i).getWayPoints().size() > MAX_WAY_LENGTH) {
                            // Keeps every deletePointIndexCircle-th point plus the last one. For a
                            // step of 1200 points with a share of 500: 1200 / 500 + 2 = 4, so
                            // indices 0, 4, …, 1196 and 1199 stay, 301 points in all.
                            int deletePointIndexCircle =
                                    allStep.get(i).getWayPoints().size() / MAX_WAY_LENGTH + 2;
                            int tempSize = allStep.get(i).getWayPoints().size();
                            // Iterates backwards so that removing index j does not shift the
                            // indices still to be visited.
                            for (int j = tempSize - 1; j >= 0; j--) {
                                if (j % deletePointIndexCircle == 0 || tempSize - 1 == j) {
                                    // 不要干什么
                                } else {
                                    allStep.get(i).getWayPoints().remove(j);
                                }
                            }
                        }
                    }
                }

                // Sums the waypoint counts over all steps of the route.
                private int getTotalPoint(DrivingRouteLine route) {
                    int totalPoint = 0;
                    for (int i = 0; i < route.getAllStep().size(); i++) {
                        totalPoint += route.getAllStep().get(i).getWayPoints().size();
                    }
                    return totalPoint;
                }
            };
            thread.start();
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
        // 骑行路线规划结果

    }

    @Override
    public void onMapStatusChange(MapStatus arg0) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus arg0) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus arg0) {

    }

    // --------以下为路线点击监听器
    @Override
    public void onClick(final MyDrivingRouteOverlay route) {
        // Stays -1 when the tag is missing or not an Integer, because the cast exception is
        // swallowed; -1 leaves the map and the pager unchanged.
        int tag = -1;
        try {
            tag = (Integer) route.getTag();
        } catch (final Exception e) {
        }
        if (tag != -1) {
            // Redraws the shared selected overlay with the route at index tag and zooms to it; the
            // pager change is posted to the UI thread because this method is reached from a worker
            // thread on page selection.
            mSelectedOverlay.removeFromMap();
            mSelectedOverlay.setData(mDrivingRouteLines.get(tag));
            mSelectedOverlay.addToMap();
            mSelectedOverlay.zoomToSpan();
            final int item = tag;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(item);
                }
            });
        }
    }

    @Override
    public boolean onPolylineClick(final Polyline arg0) {
        // Forwards the clicked polyline to every overlay on a worker thread and always reports the
        // click as handled.
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < mMyDrivingRouteOverlays.size(); i++) {
                    MyDrivingRouteOverlay myDrivingRouteOverlay = mMyDrivingRouteOverlays.get(i);
                    myDrivingRouteOverlay.onPolylineClick(arg0);
                }
            }
        };
        thread.start();
        return true;
    }

}
