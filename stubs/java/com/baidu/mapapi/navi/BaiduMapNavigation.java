// Stand-in for the Baidu Map SDK's BaiduMapNavigation (not served by any registry): hands the navigation to the
// Baidu Map app through its "baidumap://map/navi" intent, and fails as the SDK does when that app is not installed.
package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

public class BaiduMapNavigation {
    static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    public static void openBaiduMapNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        if (option == null || context == null) {
            throw new IllegalArgumentException("para or context can not be null.");
        }
        if (option.endPoint == null) {
            throw new IllegalArgumentException("end point can not be null.");
        }
        try {
            context.getPackageManager().getPackageInfo(BAIDU_MAP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("BaiduMap app is not installed.");
        }
        String uri = String.format(Locale.US, "baidumap://map/navi?location=%f,%f", option.endPoint.latitude,
                option.endPoint.longitude);
        if (option.endName != null) {
            uri += "&query=" + Uri.encode(option.endName);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(BAIDU_MAP_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("BaiduMap app does not support navigation.");
        }
    }
}
