package com.dradetor.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dradetor.framework.utils.LogUtil;
import com.igexin.sdk.GTServiceManager;

/**
 * 个推自定义推送服务, 由 PushManager.getInstance().initialize(context, PushService.class) 启动,
 * 生命周期交给个推 SDK 的 GTServiceManager 处理.
 * 需要在 manifest 中声明:
 * <service android:name="com.dradetor.framework.service.PushService"
 *  android:exported="true" android:label="PushService" android:process=":pushservice" />
 */
public class PushService extends Service {

    private static final String TAG = "PushService";

    /**
     * Every lifecycle callback is forwarded to GTServiceManager. The onStartCommand return value
     * and the binder both come from the SDK, so restart and binding behaviour are decided there.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "onCreate");
        GTServiceManager.getInstance().onCreate(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return GTServiceManager.getInstance().onStartCommand(this, intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return GTServiceManager.getInstance().onBind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GTServiceManager.getInstance().onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GTServiceManager.getInstance().onLowMemory();
    }
}
