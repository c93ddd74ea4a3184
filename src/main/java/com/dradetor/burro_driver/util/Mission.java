/*
 * Sends start and stop commands to LocationService as an int "mission" extra through startService.
 * Starts are throttled so that at most one start command goes out in any 30-second span.
 */
package com.dradetor.burro_driver.util;

import android.content.Context;
import android.content.Intent;

import com.dradetor.burro_driver.service.LocationService;

public class Mission {
    public static final int START_LOCATION = 301;
    public static final int STOP_LOCATION = 302;

    /**
     * Static, so the throttle is shared by every caller in the process; 0 lets the first call
     * through.
     */
    private static long lastStartLocationTime = 0;

    /**
     * 开始定位,时间间隔至少30秒
     *
     * @param context
     * @return 是否已经开始定位
     */
    public static boolean startLocation(Context context) {
        boolean ret = false;
        long currTime = System.currentTimeMillis();
        // 时间间隔至少30秒
        if (currTime - lastStartLocationTime < 30 * 1000) {
            ret = false;
        } else {
            lastStartLocationTime = currTime;
            Intent intent = new Intent(context, LocationService.class);
            intent.putExtra("mission", START_LOCATION);
            context.startService(intent);
            ret = true;
        }
        return ret;
    }

    /**
     * 停止定位
     *
     * @param context
     */
    public static void stopLocation(Context context) {
        // Stops are never throttled and do not reset lastStartLocationTime, so a start within 30
        // seconds of the last one is still refused after a stop.
        Intent intent = new Intent(context, LocationService.class);
        intent.putExtra("mission", STOP_LOCATION);
        context.startService(intent);
    }
}
