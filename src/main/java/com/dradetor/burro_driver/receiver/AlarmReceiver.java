package com.dradetor.burro_driver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.TraceUtil;

/**
 * 定位闹钟（TraceAlarmUtil每分钟触发一次）：确保行车轨迹服务在运行
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmReceiver";

    public static final String ACTION_START_TRACE = "com.dradetor.burro_driver.alarm.startTrace";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        if (intent == null || !ACTION_START_TRACE.equals(intent.getAction())) {
            return;
        }
        // Called on every alarm. The result is only logged.
        boolean result = TraceUtil.getInstance().startTrace();
        LogUtil.d(TAG, "alarm startTrace: " + result);
    }
}
