/*
 * Shows cargo points on a Baidu map around the driver and lets the driver open a cargo's details.
 * The position starts from saved preferences and is replaced by BDLocation events from EventBus.
 * Each location update or finished pan or zoom asks the server for the goods inside the visible
 * screen area, then redraws their markers. Tapping a marker stores it in currentMarker, opens an
 * InfoWindow and fetches a summary to fill it. Tapping the window's content checks login and opens
 * GoodsDetailActivity. The map_mode argument hides the zoom, refresh and locate controls.
 */
package com.dradetor.burro_driver.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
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
import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.CargoListAction;
import com.dradetor.burro_driver.activity.GoodsDetailActivity;
import com.dradetor.burro_driver.bean.MapGoodsListRsp;
import com.dradetor.burro_driver.bean.MapGoodsSummaryRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GoodsMapFragment extends BaseFragment implements BaiduMap.OnMapClickListener,
		BaiduMap.OnMarkerClickListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMyLocationClickListener {

	private static final String TAG = "GoodsMapFragment";

	private BaiduMap baiduMap;
	private MapView mapView;
	private ImageView pointerMarker;
	private TextView loadingTipsTV;

	private String address;
	/**
	 * Current position: seeded from preferences, overwritten by each location event, and used as
	 * the target of animToMyLocation and as the my-location dot.
	 */
	private double latitude, longitude;

	/**
	 * The last InfoWindow shown and the marker it belongs to. addMarkersToMap re-shows the window
	 * only while currentMarker is non-null, and onMapClick sets it to null.
	 */
	private InfoWindow infoWindow;
	private Marker currentMarker;

	/**
	 * The latest list from the server, replaced on every successful query even when it is not
	 * drawn.
	 */
	private List<MapGoodsListRsp.GoodsPoi> goodsList;
	/**
	 * Created on first use in addMarkersToMap and shared by every marker after that.
	 */
	BitmapDescriptor cargoIcon;

	/**
	 * The two animations are chained: upAnim's start swaps in the lifted pin, its end starts
	 * downAnim, and downAnim's end restores the normal pin.
	 */
	private Animation upAnim, downAnim;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These defaults apply until a location has been saved; the stored floats are widened to
		// double.
		latitude = PreferenceHelper.getInstance(mContext).getFloat("latitude", 39.904602f);
		longitude = PreferenceHelper.getInstance(mContext).getFloat("longitude", 116.397740f);
		address = PreferenceHelper.getInstance(mContext).getString("address", "北京市");
		// Registering here makes onEventMainThread receive location events; onDestroy unregisters.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		boolean mapMode = false;
		if (getArguments() != null) {
			mapMode = getArguments().getBoolean("map_mode");
		}
		// Inflated with no parent, so nothing is attached until the fragment returns the view.
		view = inflater.inflate(R.layout.fragment_goods_map, null);
		view.findViewById(R.id.cargo_list).setOnClickListener(this);
		view.findViewById(R.id.locate).setOnClickListener(this);
		view.findViewById(R.id.refresh).setOnClickListener(this);
		view.findViewById(R.id.zoom_in).setOnClickListener(this);
		view.findViewById(R.id.zoom_out).setOnClickListener(this);

		pointerMarker = (ImageView) view.findViewById(R.id.pointer_marker);
		initPointerMarkerAnim();

		loadingTipsTV = (TextView) view.findViewById(R.id.loading_tips);

		mapView = (MapView) view.findViewById(R.id.map);
		baiduMap = mapView.getMap();
		// Must run after baiduMap is obtained, because it installs every map listener and seeds
		// the my-location data.
		setUpMap();
		if (mapMode) {
			view.findViewById(R.id.zoom_in).setVisibility(View.GONE);
			view.findViewById(R.id.zoom_out).setVisibility(View.GONE);
			view.findViewById(R.id.refresh).setVisibility(View.GONE);
			view.findViewById(R.id.locate).setVisibility(View.GONE);
			view.findViewById(R.id.zoom_layout).setVisibility(View.GONE);
		}
		return view;
	}

	private void initPointerMarkerAnim() {
		upAnim = AnimationUtils.loadAnimation(mContext, R.anim.map_pointer_up);
		downAnim = AnimationUtils.loadAnimation(mContext, R.anim.map_pointer_down);
		downAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				pointerMarker.setImageResource(R.drawable.green_pin);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		upAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				pointerMarker.setImageResource(R.drawable.green_pin_lift);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				pointerMarker.startAnimation(downAnim);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/**
	 * 设置BaiduMap参数
	 */
	private void setUpMap() {
		if (baiduMap == null) {
			baiduMap = mapView.getMap();
		}
		baiduMap.setOnMapClickListener(this);
		baiduMap.setOnMarkerClickListener(this);
		baiduMap.setOnMapLoadedCallback(this);
		baiduMap.setOnMyLocationClickListener(this);
		baiduMap.setOnMapStatusChangeListener(this);
		baiduMap.setOnMarkerClickListener(this);

		// Keeping rotation off means the screen corners used in getGoodsInMap stay the bottom-left
		// and top-right of the map.
		baiduMap.getUiSettings().setRotateGesturesEnabled(false);// 禁用地图旋转
		baiduMap.getUiSettings().setZoomGesturesEnabled(true);// 启用缩放手势
		mapView.showZoomControls(false);

		baiduMap.setMyLocationEnabled(true);
		// Puts the my-location dot at the stored coordinates before any live fix arrives.
		MyLocationData locData = new MyLocationData.Builder().latitude(latitude).longitude(longitude).build();
		baiduMap.setMyLocationData(locData);
	}

	/**
	 * 当baiduMap加载完成，动画移动到我的位置 并设置zoom level
	 */
	@Override
	public void onMapLoaded() {
		// Runs once the map is ready; the 9.3 zoom gives a wider view than the 15 used by the
		// locate button.
		LogUtil.d(TAG, "onMapLoaded --- first in");
		// 移动normal zoom
		animToMyLocation(9.3f);
	}

	private void animToMyLocation(float zoomLevel) {
		LogUtil.d(TAG, "animToMyLocation --- animate to location: " + latitude + ", " + longitude);
		LatLng centerPoint = new LatLng(latitude, longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(centerPoint, zoomLevel);
		// The animation lasts 1000 ms; when it ends, onMapStatusChangeFinish fires and loads goods
		// if the fragment is visible.
		baiduMap.animateMapStatus(u, 1000);
	}

	/**
	 * zoom in
	 */
	private void zoomIn() {
		// Steps one level from the current zoom, e.g. 9.3 becomes 10.3 for zoomIn or 8.3 for
		// zoomOut.
		float curZoom = baiduMap.getMapStatus().zoom;
		zoomTo((curZoom + 1));
	}

	/**
	 * zoom out
	 */
	private void zoomOut() {
		float curZoom = baiduMap.getMapStatus().zoom;
		zoomTo((curZoom - 1));
	}

	private void zoomTo(float zoomLevel) {
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
		baiduMap.animateMapStatus(u);
	}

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

	@Override
	public void onDestroy() {
		LogUtil.d(TAG, "onDestory");
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mapView.onDestroy();
	}

	/**
	 * 地图单击事件
	 * 
	 * @param point
	 */
	@Override
	public void onMapClick(LatLng point) {
		LogUtil.d(TAG, "onMapClick, point=" + point);
		// Nulling currentMarker stops addMarkersToMap from showing the old window again after the
		// next refresh.
		baiduMap.hideInfoWindow();
		currentMarker = null;
	}

	/**
	 * 地图单击图标事件
	 */
	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		// Returning false leaves the POI click unhandled by this fragment.
		return false;
	}

	/**
	 * EventBus calls this on the main thread, so the map can be updated directly.
	 */
	public void onEventMainThread(BDLocation bdLocation) {
		if (bdLocation != null) {
			LogUtil.d(TAG, "onEventMainThread --- location:" + bdLocation.toString());
			onLocationChanged(bdLocation);
		}
	}

	public void onLocationChanged(BDLocation bdLocation) {
		if (bdLocation != null) {
			latitude = bdLocation.getLatitude();
			longitude = bdLocation.getLongitude();
			address = bdLocation.getAddrStr();
			// A location event can arrive before onCreateView has obtained the map, hence the null
			// check.
			if (baiduMap != null) {
				MyLocationData locData = new MyLocationData.Builder().latitude(latitude).longitude(longitude).build();
				baiduMap.setMyLocationData(locData);
			}
			// No query is made while the fragment is hidden; the next pan or refresh loads the
			// goods instead.
			if (!isHidden()) {
				getGoodsInMap();
			}
		}
	}

	/**
	 * 获取当前范围内货源列表: 可视区域
	 */
	private void getGoodsInMap() {
		//获取经纬度
		Projection projection = baiduMap.getProjection();
		// Turns two screen corners into map coordinates to form the query box: (0, bottom) is
		// bottom-left and (width, 0) is top-right.
		LatLng leftBottom = projection.fromScreenLocation(new Point(0, mapView.getBottom()));
		LatLng rightTop = projection.fromScreenLocation(new Point(mapView.getWidth(), 0));

		LogUtil.d(TAG, "goodsInMap ----- LatLngBounds, leftBottom:" + leftBottom + ", rightTop:" + rightTop);
		MobileApi.goodsInMap(getActivity(), leftBottom, rightTop, 0, new JsonHttpResponseHandler<MapGoodsListRsp>(mContext, false) {
			@Override
			public void onStart() {
				// The loading tip stays shown for the whole request; onFinish hides it again.
				loadingTipsTV.setVisibility(View.VISIBLE);
				super.onStart();
			}

			@Override
			public void onSuccess(String json, MapGoodsListRsp bean) {
				// isAdded guards against a response that arrives after the fragment has left its
				// activity.
				if (isAdded() && isResultOK(bean) && bean.data != null) {
					LogUtil.d(TAG, "goodsInMap ----- get goods : " + ((bean.data.list != null) ? bean.data.list.size() : 0));
					goodsList = bean.data.list;
					// The list is kept even when it is not drawn, so it is stored first and drawn
					// only while the map is enabled and the fragment is showing.
					if (mapView.isEnabled() && !isHidden()) {
						addMarkersToMap();
					}
				}
			}

			@Override
			public void onFinish() {
				loadingTipsTV.setVisibility(View.GONE);
				super.onFinish();
			}
		});
	}

	/**
	 * 将货源Marker添加到地图
	 */
	private void addMarkersToMap() {
		if (cargoIcon == null) {
			cargoIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_poi_goods);
		}
		if (goodsList != null) {
			int count = goodsList.size();
			// An empty result skips clear(), so the markers already on the map stay.
			if (count > 0) {
				// clear() also removes the open InfoWindow, so it is shown again right away if a
				// marker is still selected.
				baiduMap.clear();
				if (infoWindow != null && currentMarker != null) {
					baiduMap.showInfoWindow(infoWindow); // 显示弹出窗，防止被刷新掉
				}
				// 最多显示1000个Marker
				if (count > 1000) {
					count = 1000;
				}
				for (int i = 0; i < count; i++) {
					MapGoodsListRsp.GoodsPoi goodsInfo = goodsList.get(i);
					LatLng pos = new LatLng(goodsInfo.latitude, goodsInfo.longitude);
					MarkerOptions markerOption = new MarkerOptions().position(pos).icon(cargoIcon).draggable(false);
					// The orderId goes into the marker's extra info so showInfoWindow and
					// onInfoWindowClick can read it back.
					Bundle bundle = new Bundle();
					bundle.putString("orderId", goodsInfo.orderId);
					markerOption.extraInfo(bundle);
					baiduMap.addOverlay(markerOption);
				}
			}
		}
	}

	/**
	 * 响应覆盖物的点击事件
	 * 
	 * @param marker
	 * @return
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		currentMarker = marker;
		LogUtil.d(TAG, "你点击的是" + marker.getTitle() + ", period:" + marker.getPeriod());
		showInfoWindow(marker);
		// Returning true marks the click as handled.
		return true;
	}

	/**
	 * 显示弹出的InfoWindow
	 */
	public void showInfoWindow(Marker marker) {
		LogUtil.d(TAG, "showInfoWindow");
		// Hides any earlier window so only one is open at a time.
		baiduMap.hideInfoWindow();
		//获取標記點的位置坐標
		LatLng ll = marker.getPosition();

		// Each click inflates a new layout; its content_layout click goes to onClick and then to
		// onInfoWindowClick.
		View view = LayoutInflater.from(mContext).inflate(R.layout.custom_info_window, null);
		view.findViewById(R.id.content_layout).setOnClickListener(this);
		//根據View構造InfoWindow
		infoWindow = new InfoWindow(view, ll, -60);
		//将InfoWindow添加到地图
		baiduMap.showInfoWindow(infoWindow);

		// With an empty orderId no summary is requested and the window keeps its initial layout.
		String orderId = marker.getExtraInfo().getString("orderId"); // 获取自己定义的Marker的ExtraInfo
		if (!TextUtils.isEmpty(orderId)) {
			getOrderSummary(orderId, view);
		} else {
			LogUtil.e(TAG, "driverID empty");
		}
	}

	/**
	 * 获取货源摘要信息并填充到InfoWindow
	 * 
	 * @param orderId
	 * @param view
	 */
	public void getOrderSummary(String orderId, final View view) {
		if (TextUtils.isEmpty(orderId)) {
			Toast.makeText(mContext, "orderId empty", Toast.LENGTH_SHORT).show();
		} else {
			// The callback fills the captured view. If another marker was tapped first, it fills a
			// window that is no longer shown.
			MobileApi.goodsSummary(mContext, orderId, new JsonHttpResponseHandler<MapGoodsSummaryRsp>(mContext, false) {
				@Override
				public void onSuccess(String json, MapGoodsSummaryRsp bean) {
					if (isResultOK(bean) && bean.data != null) {
						ImageView iconIV = (ImageView) view.findViewById(R.id.icon);
						ImageLoadHelper.loadCircle(bean.data.imgSmall, iconIV, R.drawable.ic_avatar_me);
						((TextView) view.findViewById(R.id.title)).setText(bean.data.startAddress);
						((TextView) view.findViewById(R.id.info)).setText(bean.data.type + " " + bean.data.weight);
						((TextView) view.findViewById(R.id.time)).setText(TimeUtil.parseDate(mContext, bean.data.sendTime));
					}
					// This runs even when the result is not OK, so the content appears with
					// whatever the layout holds by default.
					view.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
					view.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * infoWindow click
	 */
	public void onInfoWindowClick() {
		// Goes ahead only if the login check passes. currentMarker is set because this window only
		// exists after onMarkerClick.
		if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
			LogUtil.d(TAG, "你点击了infoWindow窗口" + currentMarker.getTitle());
			String orderId = currentMarker.getExtraInfo().getString("orderId"); // 获取自己定义的Marker的ExtraInfo
			if (!TextUtils.isEmpty(orderId)) {
				addAction(CargoListAction.CargoListInMap.GOTO_CARGO_DETAIL, null, null);
				Intent intent = new Intent(mContext, GoodsDetailActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.locate:
				// Zoom 15 gives a closer view than the 9.3 used when the map loads.
				animToMyLocation(15f);
				break;

			case R.id.zoom_in:
				zoomIn();
				break;

			case R.id.zoom_out:
				zoomOut();
				break;

			case R.id.content_layout: {
				onInfoWindowClick();
			}
				break;

			case R.id.cargo_list:
				((GoodsFragment) getParentFragment()).showCargoList();
				break;

			case R.id.refresh:
				getGoodsInMap();
				break;

			default:
				break;
		}
	}

	/**
	 * 监听radio的改变事件
	 * 
	 * @param group
	 * @param checkedId
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
		LogUtil.d(TAG, "onMapStatusChangeStart");
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		LogUtil.d(TAG, "onMapStatusChangeFinish");
		// Runs after every finished status change, including ones started in code such as the zoom
		// buttons, and bounces the center pin while goods reload.
		if (isVisible()) {
			pointerMarker.startAnimation(upAnim);
			getGoodsInMap();
		}
	}

	@Override
	public boolean onMyLocationClick() {
		return false;
	}

	/**
	 * The map_mode flag set here is read in onCreateView; true hides the zoom, refresh and locate
	 * controls.
	 */
	public static GoodsMapFragment newInstance(boolean mapMode) {
		GoodsMapFragment fragment = new GoodsMapFragment();
		Bundle b = new Bundle();
		b.putBoolean("map_mode", mapMode);
		fragment.setArguments(b);
		return fragment;
	}

}
