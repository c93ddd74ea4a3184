/*
 * Shows the signed-in user's recorded track for a recent time window on a Baidu map. A button
 * press sets the window and asks TraceUtil for raw points over the last 24 hours, or, when the
 * toggle button is in its second state, road-bound points over the last 12 hours. Results arrive
 * through onQueryTrackCallback, which moves to the UI thread, parses the JSON and draws it.
 * Drawing clears the map, builds start and end markers and a red polyline into static fields, then
 * addMarker fits the camera and adds them.
 */
package com.dradetor.burro_driver.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.dradetor.burro_driver.R;
import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.bean.HistoryTrackData;
import com.dradetor.framework.utils.GsonHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.framework.utils.TraceUtil;

import java.util.ArrayList;
import java.util.List;

public class TrackQueryActivity extends BaseActivity implements View.OnClickListener,
        BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapStatusChangeListener, TraceUtil.OnQueryTrackListener {
    /**
     * Marker icons and overlay options are static, so they outlive this activity instance and are
     * shared by every instance in the process until redrawn or reset.
     */
    private static BitmapDescriptor bmStart;
    private static BitmapDescriptor bmEnd;
    private static MarkerOptions startMarker = null;
    private static MarkerOptions endMarker = null;
    private static PolylineOptions polyline = null;
    /**
     * Toggle state for the filter button, 0 or 1; being static it keeps its value across activity
     * instances, so a new screen can start in the second state while its button still shows the
     * layout's default colours.
     */
    private static int isProcessed = 0;
    private Button btnTrace = null;
    private Button btnProcessed = null;
    private BaiduMap baiduMap;
    private MapView mapView;
    /**
     * Query window bounds in Unix seconds, overwritten on each query.
     */
    private int startTime = 0;
    private int endTime = 0;

    private int year = 0;
    private int month = 0;
    private int day = 0;
    /**
     * Camera update that fits the first and last track points; null until a track with at least
     * two points has been drawn.
     */
    private MapStatusUpdate msUpdate = null;
    private TextView tvDatetime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackquery);
        mapView = (MapView) findViewById(R.id.map);
        baiduMap = mapView.getMap();
        setUpMap();
        init();
    }

    /**
     * Rotation is switched off and zoom gestures kept, so the track can be zoomed but not rotated;
     * the built-in zoom buttons are hidden.
     */
    private void setUpMap() {
        if (baiduMap == null) {
            baiduMap = mapView.getMap();
        }
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        baiduMap.getUiSettings().setZoomGesturesEnabled(true);
        mapView.showZoomControls(false);
    }

    private void init() {
        // 历史轨迹查询
        btnTrace = (Button) findViewById(R.id.btn_trace);
        btnTrace.setOnClickListener(this);
        // 软路由过滤与未过滤轨迹点查询
        btnProcessed = (Button) findViewById(R.id.btn_isProcessed);
        btnProcessed.setOnClickListener(this);
        tvDatetime = (TextView) findViewById(R.id.tv_datetime);
       tvDatetime.setText(" 当前日期 : " +  TimeUtil.getDateTimeDetail(System.currentTimeMillis()) + " ");

    }

    /**
     * Builds the entity name from the user id as a decimal string (id 42 gives "42") and queries
     * with trace type 0. The window is computed from one clock reading minus 86400 seconds, ending
     * at a second reading taken just after. One page of up to 1000 points is requested, so any
     * points beyond that are not fetched.
     */
    private void queryHistoryTrack() {
        long accountId = FrameworkApp.getInstance().accountHelper
                .getUserId(FrameworkApp.getAppContext());
        // entity标识
        String entityName = accountId + "";

        // Trace类型（0 : 不进行绑路 1 : 进行绑路）
        startTime = (int) (System.currentTimeMillis() / 1000 - 24 * 60 * 60);
        endTime = (int) (System.currentTimeMillis() / 1000);
         /*
          * entity标识 轨迹服务类型（0 : 不进行绑路 1 : 进行绑路） 开始时间（Unix时间戳） 结束时间（Unix时间戳）
          * 分页大小 分页索引
          */
        int page_size = 1000;
        int page_index = 1;
        // The listener is registered before each query so the callback reaches this activity.
        TraceUtil.getInstance().setOnQueryTrackListener(this)
                .queryHistoryTrack(entityName, 0, startTime, endTime,
                        page_size, page_index);

    }

    // 滤波后历史轨迹查询
    private void queryProcessedHistoryTrack() {
        long accountId = FrameworkApp.getInstance().accountHelper
                .getUserId(FrameworkApp.getAppContext());
        // entity标识
        String entityName = accountId + "";
        // Trace类型（0 : 不进行绑路 1 : 进行绑路）
        startTime = (int) (System.currentTimeMillis() / 1000 - 12 * 60 * 60);
        endTime = (int) (System.currentTimeMillis() / 1000);
         /*
          * entity标识 轨迹服务类型（0 : 不进行绑路 1 : 进行绑路） 开始时间（Unix时间戳） 结束时间（Unix时间戳）
          * 分页大小 分页索引
          */
        int page_size = 1000;
        int page_index = 1;
        TraceUtil.getInstance().setOnQueryTrackListener(this)
                .queryHistoryTrack(entityName, 1, startTime, endTime,
                        page_size, page_index);

    }


    /**
     * Only a parsed response with status 0 is drawn; a null parse or any other status leaves the
     * current overlays untouched. A null point list becomes an empty list, which drawHistoryTrack
     * reports as having no points.
     */
    protected void showHistoryTrack(String historyTrackJson) {
        HistoryTrackData historyTrackData = GsonHelper.getGson().fromJson(
                historyTrackJson, HistoryTrackData.class);
        List<LatLng> latlngList = new ArrayList<>();
        if (historyTrackData != null && historyTrackData.status == 0) {
            if (historyTrackData.getListPoints() != null) {
                latlngList.addAll(historyTrackData.getListPoints());
            }
            drawHistoryTrack(latlngList, historyTrackData.distance);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 历史轨迹查询
            case R.id.btn_trace: {
                Toast.makeText(mContext, "正在查询历史轨迹，请稍候", Toast.LENGTH_SHORT).show();
                queryHistoryTrack();
                break;
            }
            // 是否进行过滤查询
            case R.id.btn_isProcessed: {

                // Increment then modulo 2 flips 0 to 1 and 1 to 0; state 1 shows the blue
                // highlight and runs the road-bound query, state 0 restores white and runs the raw
                // query.
                isProcessed++;
                isProcessed = isProcessed % 2;
                if (isProcessed == 0) {
                    btnProcessed.setBackgroundColor(Color.rgb(255, 255, 255));
                    btnProcessed.setTextColor(Color.rgb(0, 0, 0));
                    Toast.makeText(mContext, "正在查询历史轨迹，请稍候", Toast.LENGTH_SHORT).show();
                    queryHistoryTrack();
                } else {
                    btnProcessed.setBackgroundColor(Color.rgb(153, 204, 255));
                    btnProcessed.setTextColor(Color.rgb(0, 0, 216));
                    Toast.makeText(mContext, "正在查询纠偏后的历史轨迹，请稍候",
                            Toast.LENGTH_SHORT).show();
                    queryProcessedHistoryTrack();
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Clears all overlays first so a new result never stacks on an old one. Empty input resets the
     * static options; exactly one point matches neither branch, so the map stays blank with no
     * message and the static options keep their previous values without being added.
     */
    private void drawHistoryTrack(final List<LatLng> points, final double distance) {
        //reset
        baiduMap.clear();

        if ((points == null) || (points.size() == 0)) {
            Toast.makeText(mContext, "当前查询无轨迹点", Toast.LENGTH_SHORT).show();
            resetMarker();
        } else if (points.size() > 1) {
            LatLng llC = points.get(0);
            LatLng llD = points.get(points.size() - 1);
            // The bounds include only the first and last points, so points between them can fall
            // outside the fitted view.
            LatLngBounds bounds = new LatLngBounds.Builder().include(llC)
                    .include(llD).build();
            msUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);

            bmStart = BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_start_point);
            bmEnd = BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_end_point);
            // 添加起点图标
            startMarker = new MarkerOptions()
                    .position(points.get(points.size() - 1)).icon(bmStart).zIndex(9)
                    .draggable(true);
            //终点图标
            endMarker = new MarkerOptions().position(points.get(0)).icon(bmEnd).zIndex(9)
                    .draggable(true);
            polyline = new PolylineOptions().width(10).color(Color.RED)
                    .points(points);
            // Adds the overlays just built; the toast then shows the reported distance truncated
            // to whole metres, e.g. 1234.9 shows 1234.
            addMarker();
            Toast.makeText(
                    mContext,
                    "当前轨迹里程为 : " + (int) distance
                            + "米", Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * Moves the camera before adding overlays; each part is skipped when null, so this is harmless
     * after resetMarker.
     */
    protected void addMarker() {
        if (msUpdate != null) {
            baiduMap.setMapStatus(msUpdate);
        }

        if (startMarker != null) {
            baiduMap.addOverlay(startMarker);
        }

        if (endMarker != null) {
            baiduMap.addOverlay(endMarker);
        }

        if (polyline != null) {
            baiduMap.addOverlay(polyline);
        }
    }

    // 清除起终点标记和轨迹线
    private void resetMarker() {
        // Only the options are cleared; the map itself was already cleared by drawHistoryTrack,
        // and msUpdate is left as it was.
        startMarker = null;
        endMarker = null;
        polyline = null;
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    /**
     * Returning false leaves POI click handling to the map.
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {

        return false;
    }

    /**
     * Returning false leaves marker clicks to the map's default handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

    }

    @Override
    public void onQueryTrackCallback(final String historyTrackJson) {
        LogUtil.d("query history track back", "json===" + historyTrackJson);
        // The callback may arrive off the main thread, and drawing overlays and showing toasts are
        // view operations, so parsing and drawing are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showHistoryTrack(historyTrackJson);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has its own lifecycle and must be told of each activity resume and pause.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the base activity's teardown runs.
        mapView.onDestroy();
        super.onDestroy();
    }
}
