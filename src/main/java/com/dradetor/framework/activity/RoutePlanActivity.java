/*
 * Shows a driving route between two points on a map. createIntent packs the start and end
 * coordinates and addresses into extras, and onCreate reads them back, sets up the map and
 * registers this activity as the route search listener. Once the map has loaded, onMapLoaded
 * starts a driving search and shows a loading indicator; onGetDrivingRouteResult hides it and
 * passes successful results to RouteResultHandler. Tapping a route overlay redraws the shared
 * routeOverlay with that route line. MapView lifecycle calls are forwarded from onPause, onResume
 * and onDestroy.
 */
package com.dradetor.framework.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dradetor.framework.R;
import com.dradetor.uilib.bean.MyDrivingRouteOverlay;
import com.dradetor.framework.utils.DisplayUtil;
import com.dradetor.framework.utils.LocationHelper;
import com.dradetor.framework.utils.LogUtil;

import java.util.List;

/**
 * <p>
 * 路径规划
 */
public class RoutePlanActivity extends BaseActivity implements
		View.OnClickListener, BaiduMap.OnMapLoadedCallback,
		BaiduMap.OnMapStatusChangeListener, BaiduMap.OnPolylineClickListener,
		OnGetRoutePlanResultListener,
		MyDrivingRouteOverlay.OnPolylinelClickedListener {

	/**
	 * The extra keys written here must match the ones onCreate reads; a coordinate left out falls
	 * back to 0.0 there.
	 */
	public static Intent createIntent(Context context, double fromLat,
			double fromLng, String fromAddress, double toLat, double toLng,
			String toAddress) {
		Intent intent = new Intent(context, RoutePlanActivity.class);
		intent.putExtra("key_start_latitude", fromLat);
		intent.putExtra("key_start_longitude", fromLng);
		intent.putExtra("key_end_latitude", toLat);
		intent.putExtra("key_end_longitude", toLng);

		intent.putExtra("key_end_address", toAddress);
		intent.putExtra("key_start_address", fromAddress);
		return intent;
	}

	private MapView mapView;
	BaiduMap baiduMap;
	/**
	 * Device position from LocationHelper, used both for the my-location marker and as the target
	 * of the locate button.
	 */
	private float latitude, longitude;
	private LatLng startLatLng, endLatLng;
	private RoutePlanSearch routePlanSearch;

	/**
	 * One overlay redrawn for whichever route is selected, so only one route is drawn at a time
	 * through it.
	 */
	MyDrivingRouteOverlay routeOverlay;

	String startAddress, endAddress;

	ViewPager routeViewPager;
	/**
	 * Indexed by the Integer tag of each overlay; onClick(MyDrivingRouteOverlay) uses that tag to
	 * pick an entry.
	 */
	List<DrivingRouteLine> routeLines;
	List<MyDrivingRouteOverlay> routeOverlays;

	/**
	 * 设置地图缩放级别
	 */
	private void setZoomLevel(float level) {
		// Animates rather than jumping; the zoom buttons pass the current level plus or minus one.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(level);
		baiduMap.animateMapStatus(u);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_back) {
			finish();
		} else if (view.getId() == R.id.locate) {
			// Centers on the stored device position at zoom 15, animated over 500 ms.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
					new LatLng(latitude, longitude), 15);
			baiduMap.animateMapStatus(u, 500);
		} else if (view.getId() == R.id.zoom_in) {
			// For example, zoom 14 becomes 15 here and 13 for zoom_out.
			float level = baiduMap.getMapStatus().zoom + 1;
			setZoomLevel(level);
		} else if (view.getId() == R.id.zoom_out) {
			float level = baiduMap.getMapStatus().zoom - 1;
			setZoomLevel(level);
		}
	}

	@Override
	public void onClick(MyDrivingRouteOverlay target) {
		int idx = -1;
		try {
			// A missing or non-Integer tag throws, the exception is swallowed, and idx stays -1,
			// so the click is ignored.
			idx = (Integer) target.getTag();
		} catch (Exception e) {
		}
		if (idx != -1) {
			// Requires routeLines and routeOverlay to be filled before any overlay is clicked; the
			// old line is removed before the new one is set and drawn.
			routeOverlay.removeFromMap();
			routeOverlay.setData(routeLines.get(idx));
			routeOverlay.addToMap();
			routeOverlay.zoomToSpan();

			// The selection update is queued on the UI thread after the map has been redrawn.
			runOnUiThread(new RouteOverlaySelectTask(this, idx));
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new RouteMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		latitude = LocationHelper.getLatitude(context);
		longitude = LocationHelper.getLongitude(context);

		Intent intent = getIntent();
		double startLatitude, startLongitude, endLatitude, endLongitude;
		// Missing extras default to 0.0, so absent coordinates become a LatLng at 0,0 rather than
		// failing.
		startLatitude = intent
				.getDoubleExtra("key_start_latitude", (double) 0.0);
		startLongitude = intent.getDoubleExtra("key_start_longitude",
				(double) 0.0);
		endLatitude = intent.getDoubleExtra("key_end_latitude", (double) 0.0);
		endLongitude = intent.getDoubleExtra("key_end_longitude", (double) 0.0);

		endAddress = intent.getStringExtra("key_end_address");
		startAddress = intent.getStringExtra("key_start_address");

		startLatLng = new LatLng(startLatitude, startLongitude);
		endLatLng = new LatLng(endLatitude, endLongitude);

		setContentView(R.layout.activity_route_plan);

		mapView = (MapView) findViewById(R.id.map);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.locate).setOnClickListener(this);
		findViewById(R.id.zoom_in).setOnClickListener(this);
		findViewById(R.id.zoom_out).setOnClickListener(this);

		routeViewPager = (ViewPager) findViewById(R.id.vp_activity_path_planning);
		// The 20 dp page margin is converted to pixels for the current screen density.
		routeViewPager.setPageMargin(DisplayUtil.dip2px(context, 20));
		// Keeps up to three pages on each side of the current one alive, so nearby route pages are
		// not rebuilt while paging.
		routeViewPager.setOffscreenPageLimit(3);

		// The map is taken from the view only once; the search itself waits for onMapLoaded.
		if (baiduMap == null) {
			baiduMap = mapView.getMap();
		}
		baiduMap.setOnMapLoadedCallback(this);
		baiduMap.setOnMapStatusChangeListener(this);

		// Rotation is turned off and pinch zoom kept, while the built-in zoom controls are hidden
		// because the layout supplies zoom_in and zoom_out buttons.
		baiduMap.getUiSettings().setRotateGesturesEnabled(false);
		baiduMap.getUiSettings().setZoomGesturesEnabled(true);
		mapView.showZoomControls(false);
		baiduMap.setMyLocationEnabled(true);
		MyLocationData locationData = new MyLocationData.Builder()
				.latitude(latitude).longitude(longitude).build();
		// Places the my-location marker at the position read at the start of onCreate.
		baiduMap.setMyLocationData(locationData);

		routePlanSearch = RoutePlanSearch.newInstance();
		// Results arrive asynchronously through the onGet*RouteResult callbacks; only the driving
		// result is handled.
		routePlanSearch.setOnGetRoutePlanResultListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// MapView must receive the activity's lifecycle calls to release map resources; onPause
		// and onResume forward them the same way.
		mapView.onDestroy();
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Results arriving while the activity is finishing are dropped so no UI work is done.
		if (!isFinishing()) {
			hideLoading();
			if (result != null) {
				// On a search error the loading indicator is already hidden and only a log entry
				// is written, so the map shows no route.
				if (result.error != SearchResult.ERRORNO.NO_ERROR) {
					LogUtil.e(TAG, "onGetDrivingRouteResult : "
							+ result.error);
					return;
				}
				RouteResultHandler routeResultHandler = new RouteResultHandler(
						this, result);
				// Processing of a successful result is handed to RouteResultHandler with this
				// activity.
				routeResultHandler.start();

			}

		}

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	@Override
	public void onMapLoaded() {
		// Runs once the map has loaded, so a route is only requested when there is a map to draw
		// it on.
		PlanNode from = PlanNode.withLocation(startLatLng);
		PlanNode to = PlanNode.withLocation(endLatLng);
		DrivingRoutePlanOption option = new DrivingRoutePlanOption().from(from)
				.to(to);
		routePlanSearch.drivingSearch(option);
		// Hidden again in onGetDrivingRouteResult when a result arrives.
		showLoading();
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {

	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {

	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		RoutePolylineClickTask routePolylineClickTask = new RoutePolylineClickTask(
				this, polyline);
		routePolylineClickTask.start();
		// Returning true marks the polyline click as handled; the work is done by
		// RoutePolylineClickTask.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

}
