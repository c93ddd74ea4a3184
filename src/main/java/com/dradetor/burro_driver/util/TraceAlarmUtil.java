/*
 * Schedules and cancels a repeating wakeup alarm that broadcasts the startTrace action to
 * AlarmReceiver. Both methods build the PendingIntent from the same receiver class, action and
 * request code 0, so stopTraceAlarm matches the alarm that startTraceAlarm set.
 */
package com.dradetor.burro_driver.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dradetor.burro_driver.receiver.AlarmReceiver;

public class TraceAlarmUtil {
    /**
     * 设置定位闹钟，一分钟后首次触发，之后每隔一分钟触发一次
     */
    public static void startTraceAlarm(Context context) {
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.setAction("com.dradetor.burro_driver.alarm.startTrace");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        long triggerAtTime = SystemClock.elapsedRealtime();

        AlarmManager mAlt = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first ensures repeated calls leave exactly one schedule.
        mAlt.cancel(pi);
        // ELAPSED_REALTIME_WAKEUP counts time spent asleep and wakes the device. The first
        // broadcast comes 60000 ms from now, then one every 60000 ms.
        mAlt.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime + 60 * 1000, 60 * 1000, pi);
    }

    /**
     * 取消定位闹钟
     */
    public static void stopTraceAlarm(Context context) {
        // A null context makes this a no-op.
        if (context != null) {
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            alarmIntent.setAction("com.dradetor.burro_driver.alarm.startTrace");
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            long triggerAtTime = SystemClock.elapsedRealtime();
            AlarmManager mAlt = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            mAlt.cancel(pi);
        }
    }

}
