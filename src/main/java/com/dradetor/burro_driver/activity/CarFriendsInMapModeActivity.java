package com.dradetor.burro_driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.SearchVehiclesRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.activity.UserInfoDetailActivity;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.LocationHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.utils.UnitTool;
import com.dradetor.framework.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图模式 - 附近车友: 地图以我的位置为中心, 缩放到能看到最远车友的范围, 下方列出附近车友(MobileApi.searchVehicles),
 * 点击车友查看资料, 点击电话图标拨打.
 */
public class CarFriendsInMapModeActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private static final int REQUEST_USER_INFO = 1301;

    /** 每度纬度对应的米数 */
    private static final double METERS_PER_DEGREE = 111320d;

    private TitleBarView titleBarView;
    private MapView mapView;
    private BaiduMap baiduMap;
    private TextView countTv;
    private ListView carFriendsLv;
    private View emptyLayout;

    private CarFriendsAdapter adapter;
    /**
     * The adapter holds this same list, so every change must be followed by notifyDataSetChanged.
     */
    private final List<SearchVehiclesRsp.VehiclesVoItem> carFriends = new ArrayList<SearchVehiclesRsp.VehiclesVoItem>();

    private double latitude;
    private double longitude;
    /**
     * Last page loaded successfully. It only advances in onSuccess, so a failed next-page load
     * asks for the same page again.
     */
    private int currentPage = 1;
    private boolean hasNext = false;
    /**
     * Blocks overlapping requests and is cleared in onFinish. Scroll events can fire many times
     * while one load is running.
     */
    private boolean loading = false;
    /**
     * Bounds are applied only after the map has loaded; results that arrive earlier wait for
     * onMapLoaded.
     */
    private boolean mapLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_friends_in_map_mode);
        // Position is read once. The map centre, the bounds and every page request use this
        // snapshot.
        latitude = LocationHelper.getLatitude(mContext);
        longitude = LocationHelper.getLongitude(mContext);

        titleBarView = (TitleBarView) findViewById(R.id.common_titlebar);
        titleBarView.setTitle(getString(R.string.car_friends_near));
        titleBarView.setOKImageVisiable(false);
        titleBarView.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mapView = (MapView) findViewById(R.id.map);
        setUpMap();

        countTv = (TextView) findViewById(R.id.tv_car_friends_count);
        emptyLayout = findViewById(R.id.layout_empty);
        // Tapping the empty view reloads from page one.
        emptyLayout.setOnClickListener(this);

        carFriendsLv = (ListView) findViewById(R.id.lv_car_friends);
        adapter = new CarFriendsAdapter(mContext, carFriends);
        carFriendsLv.setAdapter(adapter);
        carFriendsLv.setOnItemClickListener(this);
        carFriendsLv.setOnScrollListener(this);

        // The load may finish before or after the map; showCarFriendsRange handles either order.
        loadCarFriends(true);
    }

    private void setUpMap() {
        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        baiduMap.getUiSettings().setZoomGesturesEnabled(true);
        mapView.showZoomControls(false);

        // 在地图上显示我的位置
        baiduMap.setMyLocationEnabled(true);
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(latitude)
                .longitude(longitude)
                .build();
        baiduMap.setMyLocationData(locData);
    }

    @Override
    public void onMapLoaded() {
        LogUtil.d(TAG, "onMapLoaded");
        mapLoaded = true;
        // Applies any results that arrived before the map finished loading.
        showCarFriendsRange();
    }

    /**
     * 以我的位置为中心, 缩放到能看到最远车友的范围; 还没有车友时只显示我的位置
     */
    private void showCarFriendsRange() {
        // Skipped until the map is loaded; onMapLoaded calls this again.
        if (!mapLoaded) {
            return;
        }
        LatLng me = new LatLng(latitude, longitude);
        long maxDistance = 0;
        for (SearchVehiclesRsp.VehiclesVoItem item : carFriends) {
            if (item.getDistance() > maxDistance) {
                maxDistance = item.getDistance();
            }
        }
        // No friends, or all at distance zero, zooms to level 15 on my position instead of a
        // zero-size box.
        if (maxDistance <= 0) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(me, 15));
            return;
        }
        // Distance is treated as meters and turned into a half-size in degrees. For example, 5000
        // m gives dLat = 5000 / 111320 ≈ 0.0449; at latitude 60 cos is 0.5, so dLng ≈ 0.0898.
        double dLat = maxDistance / METERS_PER_DEGREE;
        double cos = Math.cos(Math.toRadians(latitude));
        // cos is clamped at 0.01, so dLng stays bounded near the poles.
        double dLng = maxDistance / (METERS_PER_DEGREE * (cos > 0.01 ? cos : 0.01));
        // A box centred on me with the farthest distance as its half-size, so the farthest friend
        // fits in any direction.
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(latitude - dLat, longitude - dLng))
                .include(new LatLng(latitude + dLat, longitude + dLng))
                .build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
    }

    /**
     * 加载附近车友
     *
     * @param refresh true: 从第一页重新加载; false: 加载下一页
     */
    private void loadCarFriends(final boolean refresh) {
        if (loading) {
            return;
        }
        loading = true;
        final int page = refresh ? 1 : currentPage + 1;
        String address = LocationHelper.getAddress(mContext);
        String destination = getString(R.string.quanguo);
        MobileApi.searchVehicles(mContext, page, address, latitude, longitude, System.currentTimeMillis(),
                LocationHelper.getCity(mContext), address, destination,
                new JsonHttpResponseHandler<SearchVehiclesRsp>(mContext, refresh) {

                    @Override
                    protected void onSuccess(String msg, SearchVehiclesRsp rsp) {
                        // Responses arriving after the page is closing are dropped so no dead
                        // views are touched.
                        if (isFinishing()) {
                            return;
                        }
                        if (isResultOK(rsp) && rsp.data != null) {
                            currentPage = page;
                            hasNext = rsp.data.hasNext;
                            // The list is cleared only once the new first page has arrived, so a
                            // failed refresh keeps the old list.
                            if (refresh) {
                                carFriends.clear();
                            }
                            if (rsp.data.vehiclesVoList != null) {
                                carFriends.addAll(rsp.data.vehiclesVoList);
                            }
                            // Shows the larger of the server count and the loaded count, so the
                            // number never falls below the rows shown.
                            countTv.setText(getString(R.string.xx_car_friends_near,
                                    String.valueOf(Math.max(rsp.data.count, carFriends.size()))));
                            adapter.notifyDataSetChanged();
                            showCarFriendsRange();
                        }
                        // Also runs for a response that is not OK, so the empty view always
                        // matches the current list.
                        showEmptyIfNeeded();
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        showEmptyIfNeeded();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        loading = false;
                    }
                });
    }

    private void showEmptyIfNeeded() {
        if (carFriends.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            carFriendsLv.setVisibility(View.GONE);
            countTv.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            carFriendsLv.setVisibility(View.VISIBLE);
            countTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_empty:
                loadCarFriends(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem returns null outside the list. A driver id of 0 or less opens no profile.
        SearchVehiclesRsp.VehiclesVoItem item = (SearchVehiclesRsp.VehiclesVoItem) adapter.getItem(position);
        if (item != null && item.getDriverId() > 0) {
            UserInfoDetailActivity.start(this, item.getDriverId(), REQUEST_USER_INFO);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滑到底部时加载下一页
        if (hasNext && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Fires at most once per page, because hasNext and loading are checked first.
            loadCarFriends(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView follows the activity lifecycle through onResume, onPause and onDestroy.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    static class CarFriendsAdapter extends BaseAdapter {
        private final Context context;
        private final LayoutInflater inflater;
        private final List<SearchVehiclesRsp.VehiclesVoItem> list;

        CarFriendsAdapter(Context context, List<SearchVehiclesRsp.VehiclesVoItem> list) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null outside the list so onItemClick can test it.
            return position >= 0 && position < list.size() ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_car_friend, parent, false);
                holder = new ViewHolder();
                holder.avatarIv = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
                holder.vehicleNumberTv = (TextView) convertView.findViewById(R.id.tv_vehicle_number);
                holder.vehicleInfoTv = (TextView) convertView.findViewById(R.id.tv_vehicle_info);
                holder.addressTv = (TextView) convertView.findViewById(R.id.tv_address);
                holder.distanceTv = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.callIv = (ImageView) convertView.findViewById(R.id.iv_call);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final so the call listener dials this row's phone. The listener is replaced on every
            // bind, so a recycled row never dials the previous item.
            final SearchVehiclesRsp.VehiclesVoItem item = list.get(position);
            ImageLoadHelper.loadCircle(item.getImgSmall(), holder.avatarIv, R.drawable.ic_avatar_me);
            holder.nameTv.setText(item.getDriverName());
            holder.vehicleNumberTv.setText(item.getVehicleNumber());
            // Type and length are joined by one space only when both are present; either alone is
            // shown by itself, and neither gives empty text.
            StringBuilder info = new StringBuilder();
            if (!TextUtils.isEmpty(item.getVehicleType())) {
                info.append(item.getVehicleType());
            }
            if (!TextUtils.isEmpty(item.getVehicleLength())) {
                if (info.length() > 0) {
                    info.append(' ');
                }
                info.append(item.getVehicleLength());
            }
            holder.vehicleInfoTv.setText(info.toString());
            holder.addressTv.setText(item.getVehicleAddress());
            holder.distanceTv.setText(UnitTool.formatDistance(item.getDistance(), context));
            // The call icon is hidden when there is no phone.
            holder.callIv.setVisibility(TextUtils.isEmpty(item.getDriverPhone()) ? View.GONE : View.VISIBLE);
            holder.callIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tool.dial(context, item.getDriverPhone());
                }
            });
            return convertView;
        }

        static class ViewHolder {
            ImageView avatarIv;
            TextView nameTv;
            TextView vehicleNumberTv;
            TextView vehicleInfoTv;
            TextView addressTv;
            TextView distanceTv;
            ImageView callIv;
        }
    }
}
