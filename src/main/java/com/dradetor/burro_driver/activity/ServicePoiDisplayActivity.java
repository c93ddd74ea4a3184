/*
 * Shows service points of interest near the device as a paged pull-to-refresh list or as numbered
 * markers on a Baidu map, and plans driving or walking routes to a chosen point. The location
 * comes from LocationHelper or from BDLocation events on EventBus and flows through updateData
 * into refreshList, whose load-more call runs getPoiList; each page is appended to mPoiList, the
 * adapter and the map markers (cached in poiMap). Picking an entry fetches its details, plans a
 * route only to learn its duration, and opens PoiDetailActivity; returning with RESULT_OK plans
 * the route again and draws it, entering route mode. The fields routeType, drivePath/walkPath and
 * mIsDeatilRoutePlan together decide whether a route result is reused, shown on the map or sent to
 * the detail screen.
 */
package com.dradetor.burro_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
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
import com.dradetor.burro_driver.adapter.ServicePoiListAdapter;
import com.dradetor.burro_driver.bean.PoiDetail;
import com.dradetor.burro_driver.bean.PoiMerchantInfo;
import com.dradetor.burro_driver.bean.ServicePoiList;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.util.Mission;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.activity.RouteDetailActivity;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.JsonHttpResponseHandler4RLParent;
import com.dradetor.framework.utils.LocationHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.UnitTool;
import com.dradetor.framework.view.MyProgressDialog;
import com.dradetor.framework.view.ToastView;
import com.dradetor.uilib.bean.DrivingRouteOverlay;
import com.dradetor.uilib.bean.WalkingRouteOverlay;
import com.external.maxwin.view.XListView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for map, marker and route-plan callbacks, for list refresh, load-more,
 * fast-scroll and item clicks, and (through EventBus) for location events.
 */
public class ServicePoiDisplayActivity extends BaseActivity implements
		BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapLoadedCallback,
		BaiduMap.OnMyLocationClickListener, OnGetRoutePlanResultListener,
		XListView.IXListViewListener,
		XListView.OnFastScrollStateChangeListener, AdapterView.OnItemClickListener {

	private final static String TAG = "NearSearchActivity";

	// 路径搜索类型
	private static final int ROUTE_TYPE_DRIVE = 0;
	/**
	 * Values of routeType; searchRoute sends a driving or walking request and reuses drivePath or
	 * walkPath according to it.
	 */
	private static final int ROUTE_TYPE_WALK = 1;
	/**
	 * Request code given to PoiDetailActivity.start and matched in onActivityResult, where
	 * RESULT_OK starts route planning to mSelectedMerchant.
	 */
	private static final int REQUEST_FOR_POI_DETAIL = 7401;
	/**
	 * 地图上显示编号的最大标记数量
	 */
	private static final int TOTAL_MARKER_NUM = 10;

	/**
	 * Values of currentDataModel; they are only compared with each other, so their size has no
	 * meaning.
	 */
	private static final int DATA_MODEL_LIST = 1000000;
	private static final int DATA_MODEL_LOCATION = 1000001;

	/**
	 * Set by enterRouteMode and cleared by exitRouteMode; while true, back exits route mode
	 * instead of finishing, marker taps are ignored, and location updates plan the route again
	 * instead of reloading the list.
	 */
	private boolean isRouteMode;
	/**
	 * Set when a new route request is sent and cleared in both route result callbacks.
	 */
	private boolean isSearchingRoute;

	// 百度地图对象、搜索和定位sdk的核心类
	private BaiduMap baiduMap;
	private MapView mapView;

	/**
	 * Read from the "key_word" extra; used as the title and, in onMapLoaded, to choose the
	 * starting zoom.
	 */
	private String keyWord;
	/**
	 * Current position used for list requests, the map centre and route start points; both at or
	 * below zero counts as no location.
	 */
	private double longitude;
	private double latitude;
	/**
	 * Entry the user last tapped on the map or in the list; its coordinates are the route end
	 * point for the drive, walk and "to here" buttons.
	 */
	private PoiMerchantInfo mCurMerchant;
	/**
	 * Detail record loaded by getPoiDetail; it carries the duration text to the detail screen and
	 * is the route target after that screen returns.
	 */
	private PoiMerchantInfo mSelectedMerchant;

	// 上一个被点击的图标
	private Marker lastMarker;

	private TextView mLocationTv;
	private ImageView mRefreshIv;
	private ProgressBar mLoadingPb;

	private View near_search_title;

	private View route_search_title;

	private View route_summary;

	// 当前路线的时间和距离
	private TextView route_time;
	private TextView route_distance;

	private View poi_summary;

	private TextView poi_item_title;
	private TextView poi_item_location;
	private TextView to_here;

	// --------------------------------------
	// 驾车、步行及其图标
	private ImageView tab_drive_pic;
	private TextView tab_drive_text;
	private ImageView tab_walk_pic;
	private TextView tab_walk_text;

	// 驾车和步行的路线结果
	private DrivingRouteLine drivePath;
	/**
	 * Cached route lines for mCurMerchant; cleared whenever the selected entry changes, or on a
	 * location update in route mode, so searchRoute reuses them only for the same destination.
	 */
	private WalkingRouteLine walkPath;
	private int routeType;
	/**
	 * When true, the next route result only fills the duration text and opens the detail screen
	 * instead of drawing the route; cleared after use or on a failed search.
	 */
	private boolean mIsDeatilRoutePlan;

	private RoutePlanSearch routeSearch;

	private LayoutInflater inflater;

	// ---------------------------------------
	// 列表显示的内容设置
	private XListView mPoiListView;
	private ServicePoiListAdapter mPoiListAdapter;
	private View mLayoutEmpty;
	private View mLayoutPoiList;
	private View mLayoutPoiInfo;
	private View clickToScrollTopView;
	private View mLayoutMapView;
	/**
	 * Paging state: mCurrentPage is the page the next request asks for, starting at 1 and rising
	 * after each non-empty page; mHasMoreData turns false once a later page comes back empty.
	 */
	private boolean mHasMoreData = true;
	private int mCurrentPage = 1;

	/**
	 * Chooses which of the map or list layouts showListView and the toggle button reveal.
	 */
	private int currentDataModel = DATA_MODEL_LIST;
	private ImageView mDataShowControlIv;

	/**
	 * Used by getData when location cannot be started, to run updateData after a delay with the
	 * stored coordinates.
	 */
	private PoiSearchHandler mHandler;

	// 周边POI的结果缓存
	private SparseArray<PoiMerchantInfo> poiMap = new SparseArray<PoiMerchantInfo>();
	/**
	 * Every page loaded so far; the same instance is handed to the adapter, so changes here show
	 * after notifyDataSetChanged.
	 */
	private List<PoiMerchantInfo> mPoiList = new ArrayList<PoiMerchantInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the unregister in onDestroy; from here on BDLocation events reach
		// onEventMainThread.
		EventBus.getDefault().register(this);

		// The stored position is read before setUpMap, which puts it on the map's my-location
		// layer.
		latitude = LocationHelper.getLatitude(mContext);
		longitude = LocationHelper.getLongitude(mContext);

		inflater = LayoutInflater.from(this);

		Intent intent = getIntent();
		keyWord = intent.getStringExtra("key_word");

		mHandler = new PoiSearchHandler(ServicePoiDisplayActivity.this);

		setContentView(R.layout.activity_service_poi);

		findViewById(R.id.btn_back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(keyWord);

		mDataShowControlIv = (ImageView) findViewById(R.id.btn_show_control);
		mDataShowControlIv.setOnClickListener(this);

		mLocationTv = (TextView) findViewById(R.id.tv_location);
		// Falls back to the unknown-address text when no stored address exists.
		if (!TextUtils.isEmpty(LocationHelper.getAddress(mContext))) {
			mLocationTv.setText(getString(R.string.current_location,
					LocationHelper.getAddress(mContext)));
		} else {
			mLocationTv.setText(getString(R.string.current_location,
					getString(R.string.unknow_address)));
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

		// 列表显示
		mLayoutPoiList = findViewById(R.id.layout_poi_list);
		mPoiListView = (XListView) findViewById(R.id.poi_list);
		clickToScrollTopView = findViewById(R.id.click_toTop);
		clickToScrollTopView.setOnClickListener(this);
		mPoiListView.setPullLoadEnable(true);
		mPoiListView.setPullRefreshEnable(true);
		mPoiListView.setRefreshTime();
		mPoiListView.setXListViewListener(this, 333);
		mPoiListView.setOnItemClickListener(this);
		// The adapter works on mPoiList itself, so every later change to the list must be followed
		// by notifyDataSetChanged.
		mPoiListAdapter = new ServicePoiListAdapter(mContext, mPoiList);
		mPoiListView.setAdapter(mPoiListAdapter);
		mPoiListView.setOnFastScrollStateChangeListener(this);
		mLayoutEmpty = findViewById(R.id.layout_empty);
		mLayoutEmpty.setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.map);
		// Must run before the initial load that follows, because a loaded page calls
		// addMarkersToMap, which needs baiduMap, and route searches need routeSearch.
		setUpMap();

		// 初始化加载数据
		mPoiListView.startLoadMore();
	}

	private void setUpMap() {
		// The map object is fetched once and reused afterwards.
		if (baiduMap == null) {
			baiduMap = mapView.getMap();
		}

		// 设置地图属性
		baiduMap.setOnMapClickListener(this);
		baiduMap.setOnMarkerClickListener(this);
		baiduMap.setOnMapLoadedCallback(this);
		baiduMap.setOnMyLocationClickListener(this);
		baiduMap.setOnMarkerClickListener(this);
		baiduMap.getUiSettings().setRotateGesturesEnabled(false);
		// 允许缩放手势
		baiduMap.getUiSettings().setZoomGesturesEnabled(true);
		// 关闭ZoomControls显示
		mapView.showZoomControls(false);
		// 设置定位图层
		baiduMap.setMyLocationEnabled(true);
		MyLocationData locData = new MyLocationData.Builder()
				.latitude(latitude).longitude(longitude)
				.build();
		baiduMap.setMyLocationData(locData);

		// Route results come back to this activity's onGetDrivingRouteResult and
		// onGetWalkingRouteResult.
		routeSearch = RoutePlanSearch.newInstance();
		routeSearch.setOnGetRoutePlanResultListener(this);
	}

	/**
	 * 获取POI列表
	 * 
	 * @param refresh
	 *            true：刷新; false:加载更多
	 * @param latitude
	 * @param longitude
	 */
	public void getPoiList(final boolean refresh, final double latitude,
			final double longitude) {
		// A refresh starts again from page 1; a load-more after the last page only shows a toast
		// and sends no request.
		if (refresh) {
			mCurrentPage = 1;
			mHasMoreData = true;
		} else if (!mHasMoreData) {
			Toast.makeText(this, R.string.tip_no_more_data, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// Only both coordinates at or below zero counts as no location; loadFinish is called
		// directly because no request will reach onFinish to stop the list spinner.
		if (latitude <= 0 && longitude <= 0) {
			if (mCurrentPage == 1) {
				showEmptyView();
			}
			loadFinish();
		} else {
			MobileApi.getPoiList(this, mCurrentPage, latitude, longitude,
					new JsonHttpResponseHandler4RLParent<ServicePoiList>(this,
							false, mPoiListView) {
						@Override
						protected void onSuccess(String json,
								ServicePoiList bean) {
							super.onSuccess(json, bean);
							// The page is used only when the response passes isResultOK and both
							// data levels are present.
							if (isResultOK(bean) && bean.data != null
									&& bean.data.data != null) {
								// An empty first page shows the empty view; an empty later page
								// marks the end of the data and hides the list footer.
								if (bean.data.data.isEmpty()) {
									if (mCurrentPage == 1) {
										showEmptyView();
									} else {
										mPoiListView
												.setFooterViewVisible(false);
										mHasMoreData = false;
										Toast.makeText(
												ServicePoiDisplayActivity.this,
												R.string.tip_no_more_data,
												Toast.LENGTH_SHORT)
												.show();
									}
								} else {
									// Refresh replaces the list and load-more appends to it; after
									// two non-empty pages mCurrentPage is 3. Markers are then
									// rebuilt from the whole list.
									showListView();
									if (refresh)
										mPoiList.clear();
									mPoiList.addAll(bean.data.data);
									mPoiListAdapter
											.setDataSource(mPoiList);
									mPoiListAdapter
											.notifyDataSetChanged();
									mCurrentPage++;
									addMarkersToMap();
								}
							} else if (bean.data == null && mCurrentPage == 1) {
								// Only a missing data block on the first page blanks the screen;
								// other bad responses leave the current display as it is.
								showEmptyView();
							}
						}

						@Override
						public void onFailure(String error) {
							// A network failure clears the screen only when nothing has been
							// loaded yet.
							if (mCurrentPage == 1) {
								showEmptyView();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Stops the refresh or load-more indicator whether the request
							// succeeded or failed.
							loadFinish();
						}

						@Override
						protected void onClickRetry() {
							// Retry reloads from page 1 using the coordinates captured when this
							// request was made, not the current fields.
							getPoiList(true, latitude, longitude);
						}
					});
		}
	}

	/**
	 * 通过ID获取POI商家详情。
	 * */
	public void getPoiDetail(int id, final int distance) {
		// The dialog stays open through the detail request and the route search that follows; a
		// route result callback or a failure here closes it.
		showProgressDialog();
		MobileApi.getPoiMerchantDetail(this, id,
				new JsonHttpResponseHandler<PoiDetail>(this, false) {
					@Override
					protected void onSuccess(String json, PoiDetail bean) {
						super.onSuccess(json, bean);
						if (isResultOK(bean) && bean.data != null
								&& bean.data.data != null) {
							// The POI name is replaced with a fixed string resource, and the
							// distance is taken from the list entry.
							mSelectedMerchant = bean.data.data;
							// TODO : 需要处理成实际的POI地址描述 
							mSelectedMerchant.poiName = getString(R.string.futian);
							mSelectedMerchant.distance = distance;

							// A distance of 1000 or less plans a walking route (800 walks, 1500
							// drives); both branches set mIsDeatilRoutePlan so the result opens
							// the detail screen instead of drawing on the map.
							if (distance <= 1000) {
								routeType = ROUTE_TYPE_WALK;
								mIsDeatilRoutePlan = true;
								// 步行路径
								searchRoute(new LatLng(
										bean.data.data.latitude,
										bean.data.data.longitude));
							} else {
								routeType = ROUTE_TYPE_DRIVE;
								mIsDeatilRoutePlan = true;
								// 开车路径
								searchRoute(new LatLng(
										bean.data.data.latitude,
										bean.data.data.longitude));
							}
						} else {
							// A response without usable data closes the dialog and shows a
							// network-failure toast.
							dismissLoadingDialog();
							ToastView.makeText(mContext,
									R.string.network_fail,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(String error) {
						super.onFailure(error);
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * 显示空视图
	 */
	public void showEmptyView() {
		// Emptying the shared list also makes the map/list toggle treat the data as empty; both
		// content layouts are hidden.
		mPoiList.clear();
		mLayoutMapView.setVisibility(View.GONE);
		mLayoutPoiList.setVisibility(View.GONE);
		mLayoutEmpty.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示地图或列表
	 */
	public void showListView() {
		// Acts only when the empty view is showing, then reveals the layout that matches
		// currentDataModel.
		if (mLayoutEmpty.isShown()) {
			if (currentDataModel == DATA_MODEL_LIST) {
				mLayoutMapView.setVisibility(View.GONE);
				mLayoutPoiList.setVisibility(View.VISIBLE);
			} else {
				mLayoutMapView.setVisibility(View.VISIBLE);
				mLayoutPoiList.setVisibility(View.GONE);
			}
			mLayoutEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// All buttons of the screen meet here; the drive, walk, "to here" and info-panel cases use
		// mCurMerchant, which a marker tap sets.
		switch (v.getId()) {
		case R.id.btn_back:
			// Same behaviour as onBackPressed: in route mode the first back leaves route mode
			// only.
			if (isRouteMode) {
				exitRouteMode();
			} else {
				finish();
			}
			break;
		case R.id.layout_empty:
			getData();
			break;
		case R.id.tab_drive: {
			// Switching clears the map and sets routeType, then searchRoute reuses the cached line
			// for that mode or asks for a new one.
			switchToDriveRoute();
			searchRoute(new LatLng(mCurMerchant.latitude, mCurMerchant.longitude));
			break;
		}
		case R.id.tab_walk: {
			switchToWalkRoute();
			searchRoute(new LatLng(mCurMerchant.latitude, mCurMerchant.longitude));
			break;
		}
		case R.id.locate:
			animToMyLocation(15.0F);
			break;
		case R.id.zoom_in:
			zoomIn();
			break;
		case R.id.zoom_out:
			zoomOut();
			break;
		case R.id.btn_route_detail: {
			// Sends the instructions of every step, plus distance and duration, from the line that
			// matches routeType to the detail screen; nothing opens outside route mode.
			ArrayList<String> stepList = new ArrayList<String>();
			if (isRouteMode) {
				Intent intent = new Intent();
				intent.setClass(mContext, RouteDetailActivity.class);
				intent.putExtra("startAddress", getString(R.string.my_position));
				if (routeType == ROUTE_TYPE_DRIVE) {
					if (drivePath != null) {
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
					}
				} else if (routeType == ROUTE_TYPE_WALK) {
					if (walkPath != null) {
						List<WalkingRouteLine.WalkingStep> steps = walkPath
								.getAllStep();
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
				}
				intent.putStringArrayListExtra("steps", stepList);
				if(mSelectedMerchant!=null){
					intent.putExtra("destination", mSelectedMerchant.name);
				}
				startActivity(intent);
			}
		}
			break;
		case R.id.btn_show_control:
			// The toggle flips between list and map; the map side clears old markers when nothing
			// is loaded, and the list side shows the empty view in that case.
			if (currentDataModel == DATA_MODEL_LIST) {
				mDataShowControlIv.setImageResource(R.drawable.ic_list_model);
				currentDataModel = DATA_MODEL_LOCATION;
				mLayoutPoiList.setVisibility(View.GONE);
				mLayoutMapView.setVisibility(View.VISIBLE);
				mLayoutEmpty.setVisibility(View.GONE);
				if (mPoiList == null || mPoiList.isEmpty()) {
					baiduMap.clear();
				}
			} else {
				mDataShowControlIv
						.setImageResource(R.drawable.ic_location_model);
				currentDataModel = DATA_MODEL_LIST;
				mLayoutMapView.setVisibility(View.GONE);
				if (!mPoiList.isEmpty()) {
					mLayoutPoiList.setVisibility(View.VISIBLE);
					mLayoutEmpty.setVisibility(View.GONE);
				} else {
					showEmptyView();
				}
			}
			break;
		case R.id.iv_refresh:
			// Same as tapping the empty view: starts a fresh location fix, which in turn reloads
			// the data.
			getData();
			break;
		case R.id.click_toTop:
			// The button hides itself before the list scrolls back to the first row.
			v.setVisibility(View.GONE);
			mPoiListView.smoothScrollToPosition(0);
			break;
		case R.id.to_here:
			routePlane(new LatLng(mCurMerchant.latitude, mCurMerchant.longitude));
			break;
		case R.id.layout_poi_info:
			getPoiDetail(mCurMerchant.id, mCurMerchant.distance);
			break;
		}
	}

	/**
	 * 更新数据
	 */
	private void getData() {
		// The refresh icon is swapped for a spinner; onEventMainThread or the delayed handler
		// message swaps them back.
		mRefreshIv.setVisibility(View.GONE);
		mLoadingPb.setVisibility(View.VISIBLE);
		// If location cannot be started, updateData runs after 2000 ms with the stored
		// coordinates; otherwise the outcome arrives as a BDLocation event.
		boolean isLocating = Mission.startLocation(getApplicationContext());
		if (!isLocating) {
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
	}

	/**
	 * 切换到路径菜单 - 驾车
	 * */
	private void switchToDriveRoute() {
		// Clearing the map removes the POI markers too; exitRouteMode redraws them from poiMap.
		// The summary text stays blank until a new result fills it.
		baiduMap.clear();
		tab_drive_pic
				.setImageResource(R.drawable.ic_drive_mode_selected);
		tab_drive_text
				.setTextColor(getResources().getColor(R.color.red_f75b47));
		tab_walk_pic.setImageResource(R.drawable.ic_walk_mode);
		tab_walk_text
				.setTextColor(getResources().getColor(R.color.grey_66));
		routeType = ROUTE_TYPE_DRIVE;

		route_time.setText("");
		route_distance.setText("");
	}

	/**
	 * 切换到路径菜单 - 步行
	 * */
	private void switchToWalkRoute() {
		// Mirror of switchToDriveRoute with the walking tab highlighted.
		baiduMap.clear();
		tab_drive_pic.setImageResource(R.drawable.ic_drive_mode);
		tab_drive_text.setTextColor(getResources()
				.getColor(R.color.grey_66));
		tab_walk_pic.setImageResource(R.drawable.ic_walk_mode_selected);
		tab_walk_text
				.setTextColor(getResources().getColor(R.color.red_f75b47));
		routeType = ROUTE_TYPE_WALK;

		route_time.setText("");
		route_distance.setText("");
	}

	/**
	 * 对地图的监听
	 */
	@Override
	public void onMapLoaded() {
		// When the keyword equals the logistics_park string the map starts at zoom 9, a wider
		// view; any other keyword starts at 15.
		LogUtil.d(TAG, "onMapLoaded --- first in");

		if(getString(R.string.logistics_park).equals(keyWord)){
			animToMyLocation(9);
		}else{
			animToMyLocation(15.0F);
		}
	}

	private void animToMyLocation(float zoomLevel) {
		// Centres on the stored coordinates, animating over 500 ms.
		LatLng centerPoint = new LatLng(latitude, longitude);
		LogUtil.d(TAG, "animToMyLocation --- animate to location: " + latitude + ", " + longitude);
		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLngZoom(centerPoint, zoomLevel);
		baiduMap.animateMapStatus(u, 500);
	}

	private void zoomIn() {
		// Steps one level from the current zoom, e.g. 15 becomes 16; zoomOut does the opposite.
		float zoomLevel = baiduMap.getMapStatus().zoom + 1;
		zoomTo(zoomLevel);
	}

	private void zoomOut() {
		float zoomLevel = baiduMap.getMapStatus().zoom - 1;
		zoomTo(zoomLevel);
	}

	private void zoomTo(float zoomLevel) {
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
		baiduMap.animateMapStatus(u);
	}

	/**
	 * 路径规划
	 */
	public void routePlane(LatLng endPoint) {
		// Swaps the title bars and always starts with driving, whatever tab was chosen before;
		// route mode is entered only once a result arrives.
		near_search_title.setVisibility(View.GONE);
		route_search_title.setVisibility(View.VISIBLE);
		routeType = ROUTE_TYPE_DRIVE;
		searchRoute(endPoint);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// In route mode the tap is left unhandled by returning false; otherwise it is always
		// reported as handled, even when the marker is unknown.
		boolean result = false;
		if (isRouteMode) {
			return result;
		}
		result = true;

		// The "uid" extra is the entry id stored by addMarkersToMap; ids at or below zero, or ids
		// missing from poiMap, change nothing.
		int id = marker.getExtraInfo().getInt("uid");
		LogUtil.d(TAG, "onMarkerClick: " + marker.getTitle() + ", poiId&index:" + id);
		if (id > 0) {
			if (poiMap.indexOfKey(id) >= 0) {
				PoiMerchantInfo poiInfo = poiMap.get(id);
				if (poiInfo != null) {
					poi_item_title.setText(poiInfo.name);
					poi_item_location.setText(poiInfo.address);
					// Clearing the cached lines makes the next route search target the newly
					// chosen entry.
					walkPath = null;
					drivePath = null;
					mCurMerchant = poiInfo;
					poi_summary.setVisibility(View.VISIBLE);
					// A marker title holds its number as text ("0" past the tenth marker), so the
					// previous marker is redrawn red and this one blue with the same number, e.g.
					// "3".
					if (lastMarker != null) {
						BitmapDescriptor bd = getRedBitmapDescriptor(Integer
								.valueOf(lastMarker.getTitle()));
						lastMarker.setIcon(bd);
					}
					BitmapDescriptor bd = getBlueBitmapDescriptor(Integer
							.valueOf(marker.getTitle()));
					marker.setIcon(bd);
					lastMarker = marker;
				}
			}
		}

		return result;
	}

	/**
	 * EventBus calls this on the main thread; a valid fix updates position and data, anything else
	 * shows the unknown address, the empty view and an empty map.
	 */
	public void onEventMainThread(BDLocation bdLocation) {
		// 定位类型不超过161且不是62、63，并且经纬度有效时视为定位成功
		if (bdLocation != null
				&& bdLocation.getLocType() <= 161
				&& bdLocation.getLocType() != 62
				&& bdLocation.getLocType() != 63
				&& bdLocation.getLatitude() > 0
				&& bdLocation.getLongitude() > 0) {
			LogUtil.d(TAG, "onEventMainThread --- location:" + bdLocation.toString());
			onLocationChanged(bdLocation);
		} else {
			mLocationTv.setText(getString(R.string.current_location,
					getString(R.string.unknow_address)));
			showEmptyView();
			baiduMap.clear();
		}
		// Undoes the spinner that getData showed, whatever the outcome.
		mRefreshIv.setVisibility(View.VISIBLE);
		mLoadingPb.setVisibility(View.GONE);
	}

	/**
	 * Stores the new position and address, then lets updateData decide between reloading the list
	 * and planning the route again.
	 */
	public void onLocationChanged(BDLocation bdLocation) {
		if (bdLocation != null) {
			latitude = bdLocation.getLatitude();
			longitude = bdLocation.getLongitude();
			if (TextUtils.isEmpty(bdLocation.getAddrStr())) {
				mLocationTv.setText(getString(R.string.current_location,
						getString(R.string.unknow_address)));
			} else {
				mLocationTv.setText(getString(R.string.current_location,
						bdLocation.getAddrStr()));
			}
			updateData();
		}
	}

	/**
	 * 刷新列表或重新规划路径
	 */
	private void updateData() {
		// Without a location the empty view appears only if nothing is loaded; in route mode the
		// cached lines are dropped and the route to mCurMerchant is planned again; otherwise the
		// list restarts and the map re-centres.
		if (latitude <= 0 && longitude <= 0) {
			if (mPoiList == null || mPoiList.isEmpty()) {
				showEmptyView();
			}
		} else if (isRouteMode) {
			drivePath = null;
			walkPath = null;
			searchRoute(new LatLng(mCurMerchant.latitude, mCurMerchant.longitude));
		} else {
			refreshList();
			animToMyLocation(15.0F);
		}
	}

	/***
	 * 刷新列表显示
	 */
	private void refreshList() {
		// mHasMoreData must be reset because startLoadMore leads to getPoiList(false, ...), which
		// would stop early after an earlier end of data; mCurrentPage is 1, so the first page is
		// what loads.
		mPoiList.clear();
		mPoiListAdapter.notifyDataSetChanged();
		mCurrentPage = 1;
		mHasMoreData = true;
		mPoiListView.startLoadMore();
	}

	/**
	 * 管理mapview的生命周期
	 */
	@Override
	public void onResume() {
		super.onResume();
		// MapView needs the activity's resume, pause and destroy calls forwarded to it.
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
		// Stops location events from reaching this activity once it is destroyed.
		EventBus.getDefault().unregister(this);
		mapView.onDestroy();
	}

	/**
	 * 添加搜索结果到百度地图上,并缓存当前搜索到的结果
	 */
	private void addMarkersToMap() {
		// Rebuilds every marker from the whole list after each page; an existing cache and the map
		// are cleared first, and at most 500 entries are drawn.
		if (mPoiList != null) {
			int count = mPoiList.size();
			if (count > 0) {
				if (poiMap.size() > 0) {
					poiMap.clear();
					baiduMap.clear();
				}

				if (count > 500) {
					count = 500;
				}
				for (int i = 0; i < count; i++) {
					PoiMerchantInfo poiInfo = mPoiList.get(i);
					LogUtil.d(TAG, "add markers, poiId&index:" + poiInfo.id + "&" + i);

					// 加入缓存
					if (poiMap.indexOfKey(poiInfo.id) < 0) { // 不存在
						poiMap.put(poiInfo.id, poiInfo);

						MarkerOptions markerOption = new MarkerOptions()
								.position(
										new LatLng(poiInfo.latitude,
												poiInfo.longitude))
								.title(poiInfo.name).draggable(false);

						// List positions 0 to 9 get numbers 1 to 10; later entries get 0 and show
						// no number. The number string becomes the final title, which
						// onMarkerClick parses.
						int num = 0;
						if ((i + 1) <= TOTAL_MARKER_NUM) {
							num = i + 1;
						} else {
							num = 0;
						}
						LogUtil.d(TAG, "marker num:" + num);
						markerOption.title("" + num);

						BitmapDescriptor redMarkBD = getRedBitmapDescriptor(num);
						markerOption.icon(redMarkBD);

						Bundle bundle = new Bundle();
						bundle.putInt("uid", poiInfo.id);
						markerOption.extraInfo(bundle);

						baiduMap.addOverlay(markerOption);
					}
				}
			}
		}
	}

	/**
	 * 添加缓存中所有的搜索结果到百度地图上
	 */
	private void restoreAllMarkersToMap() {
		// Redraws from poiMap after route mode; valueAt walks the cache in ascending id order, so
		// the numbers here follow id order rather than list order.
		int count = poiMap.size();
		for (int i = 0; i < count; i++) {
			PoiMerchantInfo poiInfo = poiMap.valueAt(i);
			if (poiInfo != null) {

				MarkerOptions markerOption = new MarkerOptions()
						.position(
								new LatLng(poiInfo.latitude,
										poiInfo.longitude))
						.title(poiInfo.name).draggable(false);

				int num = 0;
				if ((i + 1) <= TOTAL_MARKER_NUM) {
					num = i + 1;
				} else {
					num = 0;
				}
				LogUtil.d(TAG, "marker num:" + num);
				markerOption.title("" + num);

				BitmapDescriptor redMarkBD = getRedBitmapDescriptor(num);
				markerOption.icon(redMarkBD);

				Bundle bundle = new Bundle();
				bundle.putInt("uid", poiInfo.id);
				markerOption.extraInfo(bundle);

				baiduMap.addOverlay(markerOption);

			}
		}
	}

	/**
	 * 获取未选中状态的图标
	 * */
	private BitmapDescriptor getRedBitmapDescriptor(int num) {
		// A fresh marker layout is inflated for every call and rendered into a bitmap; numbers at
		// or below zero leave the number text as the layout defines it.
		View redMarkerView = inflater.inflate(R.layout.poi_item_marker, null);
		ImageView iconIv = (ImageView) redMarkerView
				.findViewById(R.id.marker_icon);
		iconIv.setImageResource(R.drawable.ic_poi_foton);
		TextView redMarkerNum = (TextView) redMarkerView
				.findViewById(R.id.marker_num);
		if (num > 0) {
			redMarkerNum.setText("" + num);
		}
		return BitmapDescriptorFactory.fromView(redMarkerView);
	}

	/**
	 * 获取选中状态的图标
	 * */
	private BitmapDescriptor getBlueBitmapDescriptor(int num) {
		// Same as getRedBitmapDescriptor but with the pressed icon, used for the selected marker.
		View blueMarkerView = inflater.inflate(R.layout.poi_item_marker, null);
		ImageView iconIv = (ImageView) blueMarkerView
				.findViewById(R.id.marker_icon);
		iconIv.setImageResource(R.drawable.ic_poi_foton_press);
		TextView redMarkerNum = (TextView) blueMarkerView
				.findViewById(R.id.marker_num);
		if (num > 0) {
			redMarkerNum.setText("" + num);
		}
		return BitmapDescriptorFactory.fromView(blueMarkerView);
	}

	/**
	 * 路径规划
	 * */
	public void searchRoute(LatLng endPoint) {
		// 判断是否有缓存路径,匹配当前选择的出行方式
		if ((routeType == ROUTE_TYPE_DRIVE && drivePath != null)) {
			// A cached line for the current mode is reused without a network request; the dialog
			// is closed because callers may already have opened it.
			dismissLoadingDialog();
			dealDrivingRouteResult(drivePath);
		} else if (routeType == ROUTE_TYPE_WALK && walkPath != null) {
			dismissLoadingDialog();
			dealWalkRouteResult(walkPath);
		} else {// 重新路径规划
			// A new search re-reads the start point from LocationHelper, overwriting latitude and
			// longitude, and the result comes back in the matching route callback.
			isSearchingRoute = true;
			showProgressDialog();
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
		// The dialog is created once and shown only if it is not already showing, so repeated
		// calls do not stack dialogs.
		if (loadingDialog == null) {
			loadingDialog = new MyProgressDialog(mContext, getString(R.string.searching));
		}

		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * 进入路径模式
	 * */
	private void enterRouteMode(float distance, long duration) {
		// Forces the map view and its data model, hides the toggle button, swaps title bars and
		// summaries, and shows the formatted duration and distance.
		mLayoutPoiList.setVisibility(View.GONE);
		mLayoutMapView.setVisibility(View.VISIBLE);
		currentDataModel = DATA_MODEL_LOCATION;

		isRouteMode = true;
		near_search_title.setVisibility(View.GONE);
		mDataShowControlIv.setVisibility(View.GONE);
		route_search_title.setVisibility(View.VISIBLE);

		poi_summary.setVisibility(View.GONE);
		route_summary.setVisibility(View.VISIBLE);
		route_time.setText(UnitTool.formatDuration(duration, mContext));
		route_distance.setText(getString(R.string.about_distance,
				UnitTool.formatDistance(distance, mContext)));
	}

	/**
	 * 退出路径模式
	 * */
	private void exitRouteMode() {
		// Reverses enterRouteMode, removes the route overlay, redraws the cached markers and zooms
		// to 15; currentDataModel stays on the map model.
		isRouteMode = false;
		near_search_title.setVisibility(View.VISIBLE);
		mDataShowControlIv.setVisibility(View.VISIBLE);
		route_search_title.setVisibility(View.GONE);
		poi_summary.setVisibility(View.VISIBLE);
		route_summary.setVisibility(View.GONE);
		baiduMap.clear();
		restoreAllMarkersToMap();
		zoomTo(15);
	}

	@Override
	public void onBackPressed() {
		if (isRouteMode) {
			exitRouteMode();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Launch helper; the "key_word" extra is read back in onCreate.
	 */
	public static void startActivity(Context context, String keyWord) {
		Intent intent = new Intent();
		intent.setClass(context, ServicePoiDisplayActivity.class);
		intent.putExtra("key_word", keyWord);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the detail screen plans and draws the route to the chosen
		// merchant.
		if (requestCode == REQUEST_FOR_POI_DETAIL && resultCode == RESULT_OK) {
			if (mSelectedMerchant != null) {
				routePlane(new LatLng(mSelectedMerchant.latitude,
						mSelectedMerchant.longitude));
			}
		}
	}

	/**
	 * Holds the activity weakly so a pending delayed message does not keep a closed activity
	 * alive.
	 */
	static class PoiSearchHandler extends Handler {
		private WeakReference<ServicePoiDisplayActivity> mActivty;

		public PoiSearchHandler(ServicePoiDisplayActivity activity) {
			mActivty = new WeakReference<ServicePoiDisplayActivity>(activity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			// Every message, whatever its content, restores the refresh icon and runs updateData,
			// unless the activity is gone or finishing.
			super.dispatchMessage(msg);
			if (mActivty != null) {
				ServicePoiDisplayActivity activity = mActivty.get();
				if (activity != null && !activity.isFinishing()) {
					activity.mRefreshIv.setVisibility(View.VISIBLE);
					activity.mLoadingPb.setVisibility(View.GONE);

					activity.updateData();
				}
			}
		}
	}

	// -------------------------------------
	// 百度地图接口处理
	// --------------------------------
	@Override
	public void onMapClick(LatLng latLng) {
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		// Returns false, leaving base-map POI taps unhandled.
		return false;
	}

	@Override
	public boolean onMyLocationClick() {
		return false;
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// Any null or failed result clears the detail flag and shows a toast; on success the first
		// route line is cached in walkPath and handled by dealWalkRouteResult.
		dismissLoadingDialog();
		isSearchingRoute = false;
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			mIsDeatilRoutePlan = false;
			Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		// 此处仅展示一个方案作为示例
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			mIsDeatilRoutePlan = false;
			LogUtil.e(TAG, "error key: " + result.error);
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			walkPath = result.getRouteLines().get(0);
			dealWalkRouteResult(walkPath);
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Driving counterpart of onGetWalkingRouteResult, caching the first line in drivePath.
		dismissLoadingDialog();
		isSearchingRoute = false;
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			mIsDeatilRoutePlan = false;
			Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		// 此处仅展示一个方案作为示例
		if (result != null) {
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				mIsDeatilRoutePlan = false;
				LogUtil.e(TAG, "error key: " + result.error);
			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				drivePath = result.getRouteLines().get(0);
				dealDrivingRouteResult(drivePath);
			}
		}
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {

	}

	private void dealWalkRouteResult(WalkingRouteLine path) {
		// In detail mode the formatted walking time is stored on the merchant and the detail
		// screen opens; otherwise the line is drawn, the camera fits it, and route mode begins.
		if (mIsDeatilRoutePlan) {
			if (mSelectedMerchant != null) {
				String time = UnitTool.formatDuration(path.getDuration(),
						mContext);
				mSelectedMerchant.duration = getString(
						R.string.route_plan_walk_tip, time);
				mIsDeatilRoutePlan = false;
				PoiDetailActivity.start(this, mSelectedMerchant,
						REQUEST_FOR_POI_DETAIL);
			}
		} else {
			WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
			overlay.setData(path);
			// Removing before adding keeps the overlay from being drawn twice if it was already on
			// the map.
			overlay.removeFromMap();
			overlay.addToMap();
			overlay.zoomToSpan();
			enterRouteMode(path.getDistance(), path.getDuration());
		}
	}

	private void dealDrivingRouteResult(DrivingRouteLine path) {
		// Same two paths as dealWalkRouteResult, using the driving tip text.
		if (mIsDeatilRoutePlan) {
			if (mSelectedMerchant != null) {
				String time = UnitTool.formatDuration(path.getDuration(),
						mContext);
				mSelectedMerchant.duration = getString(
						R.string.route_plan_drive_tip, time);
				mIsDeatilRoutePlan = false;
				PoiDetailActivity.start(this, mSelectedMerchant,
						REQUEST_FOR_POI_DETAIL);
			}
		} else {
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
			overlay.setData(path);
			overlay.removeFromMap();
			overlay.addToMap();
			overlay.zoomToSpan();
			enterRouteMode(path.getDistance(), path.getDuration());
		}
	}

	@Override
	public void onRefresh(int id) {
		// Pull-to-refresh reloads page 1 with the current coordinates; onLoadMore below asks for
		// the next page.
		getPoiList(true, latitude, longitude);
	}

	@Override
	public void onLoadMore(int id) {
		getPoiList(false, latitude, longitude);
	}

	@Override
	public void onFastScroll() {
		// The scroll-to-top button appears only when the list has entries.
		if (mPoiList != null && !mPoiList.isEmpty()) {
			clickToScrollTopView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScrollToTop() {
		clickToScrollTopView.setVisibility(View.GONE);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are one higher than mPoiList indexes, so position 3 picks mPoiList.get(2);
		// position 0 and positions past the end are ignored.
		int offset = position - 1;
		if (offset >= 0 && offset < mPoiList.size()) {
			walkPath = null;
			drivePath = null;
			mCurMerchant = mPoiList.get(offset);
			getPoiDetail(mCurMerchant.id, mCurMerchant.distance);
		}

	}

	private void loadFinish() {
		// Stops both list indicators and updates the refresh time, whichever action was running.
		mPoiListView.stopRefresh();
		mPoiListView.stopLoadMore();
		mPoiListView.setRefreshTime();
	}
}
