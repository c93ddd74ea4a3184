// Stand-in for the Baidu Trace SDK's LBSTraceService (not served by any registry): the background service the SDK
// runs while a trace is on; LBSTraceClient starts and stops it. Needs <service android:name="com.baidu.trace.LBSTraceService"/>.
package com.baidu.trace;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LBSTraceService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
