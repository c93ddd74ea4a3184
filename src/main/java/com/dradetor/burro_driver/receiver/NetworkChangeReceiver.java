/*
 * On each broadcast it reads the Wi-Fi and mobile connection states. A connected Wi-Fi triggers an
 * action upload, and location tracking through Mission is started when either network is connected
 * and stopped when neither is.
 */
package com.dradetor.burro_driver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradetor.burro_driver.util.Mission;
import com.dradetor.framework.statistic.ActionController;
import com.dradetor.framework.utils.LogUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onNetworkChange(context);
    }

    // 网络变化时回调该方法
    private void onNetworkChange(Context context) {
        ConnectivityManager cwjManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // If no connectivity service is returned, neither the upload nor the location start or
        // stop happens.
        if (null != cwjManager) {
            NetworkInfo wifiInfo = cwjManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI); // WIFI状态
            NetworkInfo mobileInfo = cwjManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 手机网络状态
            String network = null;
            // Wi-Fi is checked first, so when both are connected the result is "wifi"; only this
            // branch triggers the upload, with argument 10.
            if (null != wifiInfo
                    && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                network = "wifi";
                ActionController.getInstance().triggerUpload(10);
            } else if (null != mobileInfo
                    && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                network = "mobile";
            }
            LogUtil.d("CONNECTIVITY_CHANGE", "network: " + network);
            // 有网络才启动LocationService
            if (network != null) {
                LogUtil.d("start mission -- ", "network:" + network);
                Mission.startLocation(context);
            } else {
                LogUtil.d("stop mission -- ", "network:" + network);
                Mission.stopLocation(context);
            }
        }
    }
}
