/*
 * Shows a Baidu map route from the device's stored location to a destination passed in the
 * launching Intent, in either driving or walking mode. onCreate reads the extras, calls setUpMap
 * to prepare the map and the RoutePlanSearch, and then starts a driving search. Results arrive
 * later in onGetDrivingRouteResult or onGetWalkingRouteResult. Each caches the first route line in
 * drivePath or walkPath, draws it with an overlay and fills the time and distance labels. The tab
 * buttons switch routeType and call searchRoute, which redraws a cached line instead of searching
 * again. The detail button packs the current mode's cached line into an Intent for
 * RouteDetailActivity.
 */
package com.dradetor.burro_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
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
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dradetor.burro_driver.R;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.activity.RouteDetailActivity;
import com.dradetor.framework.utils.LocationHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.UnitTool;
import com.dradetor.framework.view.MyProgressDialog;
import com.dradetor.uilib.bean.DrivingRouteOverlay;
import com.dradetor.uilib.bean.WalkingRouteOverlay;

import java.util.ArrayList;
import java.util.List;

public class PoiRoutePlanActivity extends BaseActivity implements
		BaiduMap.OnMapClickListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMyLocationClickListener,
		OnGetRoutePlanResultListener {
	/**
	 * Intent extra keys; the "start place" latitude and longitude are used as the route's end
	 * point, and the ROUTE_PLAN_START_PLACE address is forwarded as "destination" to the detail
	 * screen.
	 */
	private final static String ROUTE_PLAN_START_PLACE_LATITUDE = "route_plan_start_place_latitude";
	private final static String ROUTE_PLAN_START_PLACE_LONGITUDE = "route_plan_start_place_longitude";
	private final static String ROUTE_PLAN_START_PLACE = "route_plan_start_place";
	private final static String ROUTE_PLAN_KEY_WORD = "route_plan_key_word";
	/**
	 * Decides which cached line, which search call and which tab highlight apply.
	 */
	private static final int ROUTE_TYPE_DRIVE = 0;// 驾车类型
	private static final int ROUTE_TYPE_WALK = 1;// 步行类型

	private ImageView tab_drive_pic, tab_walk_pic;
	private TextView tab_drive_text, tab_walk_text;
	private MapView mapView;
	private BaiduMap baiduMap;
	private TextView route_time, route_distance;
	/**
	 * First route line of the last successful search for each mode; once set, neither is cleared
	 * in this class, so later switches to that mode redraw it without a network call.
	 */
	private DrivingRouteLine drivePath;
	private WalkingRouteLine walkPath;
	private int routeType;
	/**
	 * Device position from LocationHelper, used as the route's start point and as the centre for
	 * animToMyLocation; re-read at each new search.
	 */
	private double latitude;
	private double longitude;

	/**
	 * Route end point, read from the extras; each is -1 when its extra is absent.
	 */
	private double mDesLatitude;
	private double mDesLongitude;

	private RoutePlanSearch routeSearch;
	private String keyWord;
	private boolean isSearchingRoute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setUpMap runs, because setUpMap feeds these values to the my-location layer.
		this.latitude = LocationHelper.getLatitude(mContext);
		this.longitude = LocationHelper.getLongitude(mContext);
		Intent intent = getIntent();
		this.keyWord = intent.getStringExtra(ROUTE_PLAN_KEY_WORD);
		this.mDesLatitude = intent.getDoubleExtra(
				ROUTE_PLAN_START_PLACE_LATITUDE, -1);
		this.mDesLongitude = intent.getDoubleExtra(
				ROUTE_PLAN_START_PLACE_LONGITUDE, -1);
		setContentView(R.layout.activity_poi_route_plan);

		findViewById(R.id.btn_back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(keyWord);

		mapView = (MapView) findViewById(R.id.map);
		findViewById(R.id.locate).setOnClickListener(this);
		findViewById(R.id.zoom_in).setOnClickListener(this);
		findViewById(R.id.zoom_out).setOnClickListener(this);
		findViewById(R.id.tab_drive).setOnClickListener(this);
		findViewById(R.id.tab_walk).setOnClickListener(this);

		tab_drive_pic = (ImageView) findViewById(R.id.tab_drive_pic);
		tab_drive_text = (TextView) findViewById(R.id.tab_drive_text);
		tab_walk_pic = (ImageView) findViewById(R.id.tab_walk_pic);
		tab_walk_text = (TextView) findViewById(R.id.tab_walk_text);

		route_time = (TextView) findViewById(R.id.route_time);
		route_distance = (TextView) findViewById(R.id.route_distance);

		findViewById(R.id.btn_route_detail).setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.map);
		setUpMap();// 加载地图SDK
		// routeSearch is created in setUpMap, so this call must stay after it; with no cached line
		// yet, it sends a driving search.
		routePlane(new LatLng(mDesLatitude, mDesLongitude));// 发起路线规划
	}

	private void setUpMap() {
		// The map is fetched once and kept for the activity's lifetime.
		if (baiduMap == null) {
			baiduMap = mapView.getMap();
		}
		baiduMap.setOnMapClickListener(this);
		baiduMap.setOnMapLoadedCallback(this);

		baiduMap.setOnMyLocationClickListener(this);
		// 设置是否允许旋转手势
		baiduMap.getUiSettings().setRotateGesturesEnabled(false);
		// 设置是否允许缩放手势
		baiduMap.getUiSettings().setZoomGesturesEnabled(true);
		mapView.showZoomControls(false);// 不显示缩放控工

		// The location dot is set once here from the position read in onCreate.
		baiduMap.setMyLocationEnabled(true);
		MyLocationData locData = new MyLocationData.Builder()
				.latitude(latitude).longitude(longitude).build();
		baiduMap.setMyLocationData(locData);

		routeSearch = RoutePlanSearch.newInstance();
		routeSearch.setOnGetRoutePlanResultListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: {
			finish();
			break;
		}
		// The switch method clears the map and labels first, then searchRoute either redraws the
		// cached line or sends a new search.
		case R.id.tab_drive: {
			switchToDriveRoute();
			searchRoute(new LatLng(mDesLatitude, mDesLongitude));
			break;
		}
		case R.id.tab_walk: {
			switchToWalkRoute();
			searchRoute(new LatLng(mDesLatitude, mDesLongitude));
			break;
		}
		case R.id.locate: {
			animToMyLocation(15);
			break;
		}
		case R.id.zoom_in: {
			zoomIn();
			break;
		}
		case R.id.zoom_out: {
			zoomOut();
			break;
		}
		case R.id.btn_route_detail: {
			// With no cached line for the current mode, the detail screen gets only startAddress,
			// an empty "steps" list and, if present, destination.
			ArrayList<String> stepList = new ArrayList<String>();
			Intent intent = new Intent();
			intent.setClass(mContext, RouteDetailActivity.class);
			intent.putExtra("startAddress",
					getString(R.string.my_position));
			if (routeType == ROUTE_TYPE_DRIVE && drivePath != null) {
				List<DrivingRouteLine.DrivingStep> steps = drivePath
						.getAllStep();
				if (steps != null && steps.size() > 0) {
					int count = steps.size();
					for (int i = 0; i < count; i++) {
						stepList.add(steps.get(i).getInstructions());
					}
				}
				intent.putExtra("distance",
						drivePath.getDistance());
				intent.putExtra("duration",
						drivePath.getDuration());
			} else if (routeType == ROUTE_TYPE_WALK && walkPath != null) {
				List<WalkingRouteLine.WalkingStep> steps = walkPath
						.getAllStep();
				if (steps != null && steps.size() > 0) {
					int count = steps.size();
					for (int i = 0; i < count; i++) {
						stepList.add(steps.get(i).getInstructions());
					}
				}
				intent.putExtra("distance",
						walkPath.getDistance());
				intent.putExtra("duration",
						walkPath.getDuration());
			}
			intent.putStringArrayListExtra("steps",
					stepList);
			// The address extra is sent only when it is non-null and non-empty.
			String address = getIntent().getStringExtra(
					ROUTE_PLAN_START_PLACE);
			if (!TextUtils.isEmpty(address))
				intent.putExtra("destination", address);
			startActivity(intent);
			break;
		}

		default:
			break;
		}

	}

	private void switchToDriveRoute() {
		// clear() removes whatever route was drawn, so only the newly chosen mode's route shows;
		// the labels stay blank until enterRouteMode fills them.
		baiduMap.clear();
		tab_drive_pic.setImageResource(R.drawable.ic_drive_mode_selected);
		tab_drive_text.setTextColor(getResources()
				.getColor(R.color.red_f75b47));
		tab_walk_pic.setImageResource(R.drawable.ic_walk_mode);
		tab_walk_text.setTextColor(getResources().getColor(R.color.grey_66));
		routeType = ROUTE_TYPE_DRIVE;
		route_time.setText("");
		route_distance.setText("");
	}

	private void switchToWalkRoute() {
		baiduMap.clear();
		tab_drive_pic.setImageResource(R.drawable.ic_drive_mode);
		tab_drive_text.setTextColor(getResources().getColor(R.color.grey_66));
		tab_walk_pic.setImageResource(R.drawable.ic_walk_mode_selected);
		tab_walk_text.setTextColor(getResources()
				.getColor(R.color.red_f75b47));
		routeType = ROUTE_TYPE_WALK;
		route_time.setText("");
		route_distance.setText("");
	}

	@Override
	public void onMapClick(LatLng latLng) {
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		// 不处我们需要的事件，返回false让事点击事件继续传递地图，地图SDK会做默认处理显示MapPoi的气泡
		return false;
	}

	// 地图加载完成回调
	@Override
	public void onMapLoaded() {
		LogUtil.d(TAG, "onMapLoaded --- first in");
		// The logistics park keyword gets zoom 9, a wider view than the level 15 used for any
		// other keyword.
		if (getString(R.string.logistics_park).equals(keyWord))
			animToMyLocation(9);
		else
			animToMyLocation(15);
	}

	private void animToMyLocation(float zoomLevel) {
		LogUtil.d(TAG, "animToMyLocation --- animate to location: " + latitude
				+ ", " + longitude);
		LatLng centerPoint = new LatLng(latitude, longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(centerPoint,
				zoomLevel);
		// Animates over 500 ms to the stored position at the given zoom.
		baiduMap.animateMapStatus(u, 500);
	}

	private void zoomIn() {

		// Zooms relative to the map's current level; for example 15 becomes 16.
		zoomTo(baiduMap.getMapStatus().zoom + 1);

	}

	private void zoomOut() {

		zoomTo(baiduMap.getMapStatus().zoom - 1);

	}

	private void zoomTo(float zoomLevel) {
		MapStatusUpdate u5 = MapStatusUpdateFactory.zoomTo(zoomLevel);
		baiduMap.animateMapStatus(u5);
	}

	/**
	 * 开始路线规划:发起路线规划搜索示例 将搜索到路线在地图做显示
	 */

	public void routePlane(LatLng endPoint) {
		// Always resets to driving mode, so the first search after onCreate is a driving one.
		this.routeType = ROUTE_TYPE_DRIVE;
		searchRoute(endPoint);
	}

	public void searchRoute(LatLng endPoint) {
		// A cached line for the current mode is redrawn at once, and any open dialog is closed.
		// Otherwise the position is refreshed, the dialog is shown and an asynchronous search
		// starts. For example, the first walk tap searches, and a second walk tap only redraws
		// walkPath.
		if (routeType == ROUTE_TYPE_DRIVE && drivePath != null) {
			dismissLoadingDialog();
			dealDrivingRouteResult(drivePath);
		} else if (routeType == ROUTE_TYPE_WALK && walkPath != null) {
			dismissLoadingDialog();
			dealWalkRouteResult(walkPath);
		} else {
			isSearchingRoute = true;
			showProgressDialog();
			// The start point is re-read at each new search, so it follows the latest stored
			// position rather than the one from onCreate.
			latitude = LocationHelper.getLatitude(mContext);
			longitude = LocationHelper.getLongitude(mContext);
			LatLng startPoint = new LatLng(latitude, longitude);
			PlanNode stNode = PlanNode.withLocation(startPoint);
			PlanNode enNode = PlanNode.withLocation(endPoint);
			if (routeType == ROUTE_TYPE_DRIVE) {
				routeSearch.drivingSearch((new DrivingRoutePlanOption())
						.from(stNode).to(enNode));
			} else if (routeType == ROUTE_TYPE_WALK) {
				routeSearch.walkingSearch((new WalkingRoutePlanOption())
						.from(stNode).to(enNode));
			}
		}
	}

	private void showProgressDialog() {
		// The dialog is created once and reused; it is shown only when it is not already visible,
		// so repeated searches do not stack dialogs.
		if (loadingDialog == null) {
			loadingDialog = new MyProgressDialog(mContext,
					getString(R.string.searching));
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	@Override
	public boolean onMyLocationClick() {
		// Returning false leaves the location-dot click unhandled here.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 在activity执行onResume时必须调用mapView. onResume ()
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 在activity执行onPause时必须调用mapView. onPause ()
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		LogUtil.d(TAG, "onDestory");
		super.onDestroy();
		// 在activity执行onDestroy时必须调用mapView.onDestroy()
		mapView.onDestroy();
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
		// The dialog is closed and the flag is cleared before the result is checked, so a failed
		// search also closes the dialog.
		dismissLoadingDialog();
		isSearchingRoute = false;
		// A null result or any error code shows the not-found toast; only NO_ERROR reaches the
		// branch that caches and draws a line.
		if (walkingRouteResult == null
				|| walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				LogUtil.e(TAG, "error key: " + walkingRouteResult.error);
			} else if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
				// Only the first of the returned route lines is kept and shown.
				walkPath = walkingRouteResult.getRouteLines().get(0);
				dealWalkRouteResult(walkPath);
			}
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
		dismissLoadingDialog();
		isSearchingRoute = false;
		if (drivingRouteResult == null
				|| drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				LogUtil.e(TAG, "error key: " + drivingRouteResult.error);
			} else if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
				drivePath = drivingRouteResult.getRouteLines().get(0);
				dealDrivingRouteResult(drivePath);
			}
		}
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
	}

	private void dealWalkRouteResult(WalkingRouteLine walkPath) {
		// A new overlay is built on every call. zoomToSpan moves the camera to fit the whole route
		// before the labels are updated.
		WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
		overlay.setData(walkPath);
		overlay.removeFromMap();
		overlay.addToMap();
		overlay.zoomToSpan();
		enterRouteMode(walkPath.getDistance(), walkPath.getDuration());
	}

	private void dealDrivingRouteResult(DrivingRouteLine drivePath) {
		DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
		overlay.setData(drivePath);
		overlay.removeFromMap();
		overlay.addToMap();
		overlay.zoomToSpan();
		enterRouteMode(drivePath.getDistance(), drivePath.getDuration());
	}

	/**
	 * The route line's distance and duration are passed in and formatted by UnitTool; the distance
	 * text is wrapped in the about_distance string.
	 */
	private void enterRouteMode(float distance, long duration) {
		route_time.setText(UnitTool.formatDuration(duration, mContext));
		route_distance.setText(getString(R.string.about_distance,
				UnitTool.formatDistance(distance, mContext)));
	}

	/**
	 * latitude, longitude and address describe the place routed to; keyword becomes the title and
	 * picks the initial zoom in onMapLoaded.
	 */
	public static void start(Context context, double latitude,
			double longitude, String keyword, String address) {
		Intent starter = new Intent(context, PoiRoutePlanActivity.class);
		starter.putExtra(ROUTE_PLAN_START_PLACE_LATITUDE, latitude);
		starter.putExtra(ROUTE_PLAN_START_PLACE_LONGITUDE, longitude);
		starter.putExtra(ROUTE_PLAN_START_PLACE, address);
		starter.putExtra(ROUTE_PLAN_KEY_WORD, keyword);
		context.startActivity(starter);
	}
}
