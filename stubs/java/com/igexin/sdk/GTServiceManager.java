// Stand-in for the Getui push SDK's GTServiceManager (not served by any registry): the SDK side of the app's
// custom push service (Getui 2.9+); tracks whether that service runs.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GTServiceManager {

    private static final GTServiceManager INSTANCE = new GTServiceManager();

    private Service mService;

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onCreate(Service service) {
        mService = service;
    }

    public int onStartCommand(Service service, Intent intent, int flags, int startId) {
        synchronized (this) {
            mService = service;
        }
        return Service.START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public synchronized void onDestroy() {
        mService = null;
    }

    public void onLowMemory() {
    }

    /** whether the app's push service is running */
    public synchronized boolean isServiceRunning() {
        return mService != null;
    }
}
