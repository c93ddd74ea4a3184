/*
 * Runs Baidu location updates as a started service. A start intent with mission 301 creates and
 * starts the LocationClient once and asks for an immediate fix, while any other start intent, or
 * destruction, stops it. Each fix arrives in onReceiveLocation, which posts it on the EventBus,
 * drops failed fixes and non-positive coordinates, and ignores points that are close to the last
 * stored one in both space and time. Accepted fixes are saved through PreferenceHelper, where they
 * become the reference for the next comparison, and are then reported through LocationModel.
 */
package com.dradetor.burro_driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dradetor.burro_driver.model.LocationModel;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.framework.utils.DistanceUtil;
import com.dradetor.framework.utils.LogUtil;

import de.greenrobot.event.EventBus;

public class LocationService extends Service implements BDLocationListener {

    private static final String TAG = "LocationService";

    /**
     * Created lazily by initLocation and set back to null by stopLocation, so a non-null value
     * means updates are running with this service registered as listener.
     */
    private LocationClient mLocClient;

    public LocationService() {
    }

    private LocationModel locationModel;

    @Override
    public void onCreate() {
        super.onCreate();
        if (locationModel == null) {
            locationModel = new LocationModel(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may restart the service with a null intent, and then nothing is started or
        // stopped.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        LogUtil.d(TAG, "onStartCommand");
        // A missing extra reads as 0 and falls to the stop branch, so only 301 starts updates.
        int mission = intent.getIntExtra("mission", 0);
        if (mission == 301) {
            initLocation();
            // This runs on every 301 start command, so repeated intents ask for an extra fix on
            // top of the periodic scan without building a second client.
            mLocClient.requestLocation();
        } else {
            stopLocation();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void initLocation() {
        LogUtil.d(TAG, "initLocation");
        // The null check keeps one client per service, so these options apply only when the client
        // is first built.
        if (mLocClient == null) {
            LogUtil.d(TAG, "init LocationClient");
            mLocClient = new LocationClient(this);
            mLocClient.registerLocationListener(this);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll"); // 设置坐标类型
            option.setIsNeedAddress(true); // 设置是否需要地址信息，默认不需要

            option.setAddrType("all");
            option.setScanSpan(600000);// 定时定位，每10分钟发起一次和服务器交互

            /**
             * 设置定位模式，三选一：
             Hight_Accuracy=高精度；
             Battery_Saving=低功耗；
             Device_Sensors=仅设备(Gps)。
             默认为高精度模式。
             */
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
            option.setProdName("dradetor"); // 正式产品需要设置，设备码会根据产品名称使用

            mLocClient.setLocOption(option);
            mLocClient.start();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        LogUtil.d(TAG, "onLocationChanged, BDLocation");
        // The fix is posted before any filtering, so EventBus subscribers also receive the fixes
        // that the checks below reject.
        EventBus.getDefault().post(bdLocation);
        if (bdLocation != null) {

            int errorCode = bdLocation.getLocType();
            if (errorCode > 161 || errorCode == 62 || errorCode == 63) {//定位不成功

                return;
            }

            // Only strictly positive latitude and longitude pass, which also rejects a 0,0 result;
            // any other fix is dropped without saving.
            if (bdLocation.getLatitude() > 0.0
                    && bdLocation.getLongitude() > 0.0) {
                LogUtil.d(TAG, "onLocationChanged, location ===  longitude:" + bdLocation.getLongitude()
                        + ", latitude:" + bdLocation.getLatitude()
                        + ", address:" + bdLocation.getAddrStr()
                        + ", province:" + bdLocation.getProvince()
                        + ", city:" + bdLocation.getCity());

                long now = System.currentTimeMillis();
                PreferenceHelper prefHelper = PreferenceHelper.getInstance(getApplicationContext());
                // Stored values default to -1, so on the first accepted fix the distance check is
                // skipped and the point is always saved.
                float previous_latitude = prefHelper.getFloat(
                        "latitude", -1.0F);
                float previous_longitude = prefHelper.getFloat(
                        "longitude", -1.0F);

                if (previous_latitude > 0.0F
                        && previous_longitude > 0.0F) {
                    float distance = DistanceUtil.getDistance(previous_latitude,
                            previous_longitude,
                            bdLocation.getLatitude(),
                            bdLocation.getLongitude());

                    LogUtil.d(TAG, "distance from last point:" + distance);
                    long lastLocationTime = prefHelper.getLong("last_upload_loc_time", 0);

                    // A fix is ignored only when both limits hold. For example, a fix 800 m away
                    // and 20 minutes (1,200,000 ms, under 1,800,000) after the last save is
                    // dropped, while a fix 1200 m away or 31 minutes later is saved and sent. With
                    // no saved time the default of 0 makes the elapsed time large, so the fix
                    // passes.
                    if (distance < 1000 && (now - lastLocationTime) < 30 * 60 * 1000) {
                        LogUtil.d(TAG, "与上次定位点之间的距离少于1000米，且半小时内，忽略此次定位");
                        return;
                    }
                }
                // Address fields are written only if at least one text field is present, so a fix
                // without address data keeps the previous address, province, city and city code.
                if (!TextUtils.isEmpty(bdLocation.getAddrStr())
                        || !TextUtils.isEmpty(bdLocation.getProvince())
                        || !TextUtils.isEmpty(bdLocation.getCity())) {
                    prefHelper.storePref("address", bdLocation.getAddrStr());
                    prefHelper.storePref("province", bdLocation.getProvince());
                    prefHelper.storePref("city", bdLocation.getCity());
                    prefHelper.storePref("city_code", bdLocation.getCityCode());
                }
                // These values become the reference for the next distance and time check, so the
                // half-hour window restarts from each accepted point.
                prefHelper.storePref("longitude", (float) bdLocation.getLongitude());
                prefHelper.storePref("latitude", (float) bdLocation.getLatitude());
                prefHelper.storePref("last_upload_loc_time", now);

                sendDriverLoc(now);
            } else {
                return;
            }
        }
    }

    private void scanWuLiuYuan() {
    }

    private void sendDriverLoc(long now) {
        locationModel.sendDriverLoc("");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        stopLocation();
    }

    /**
     * Static, so the 10-second window below is shared by every instance of this service in the
     * process.
     */
    private static long lastTime = 0;

    private void stopLocation() {
        long currentTime = System.currentTimeMillis();
        // lastTime moves only when a stop executes, so any call within 10 s of that stop returns
        // without releasing the client.
        if (currentTime - lastTime < 10 * 1000) {//10秒内重复调用不执行
            LogUtil.d(TAG, "stopLocation not execute");
            return;
        }

        lastTime = currentTime;
        LogUtil.d(TAG, "stopLocation execute");
        if (mLocClient != null) {
            // The listener is removed before stop so no late callback reaches this service, and
            // clearing the field lets initLocation build a fresh client next time.
            mLocClient.unRegisterLocationListener(this);
            mLocClient.stop();
            mLocClient = null;
        }
    }
}
