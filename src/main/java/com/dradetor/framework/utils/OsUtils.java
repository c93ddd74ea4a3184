/*
 * Finds the current process's name by matching its pid against the running app processes that
 * ActivityManager reports. Returns null when the service or the list is unavailable or no entry
 * matches.
 */
package com.dradetor.framework.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class OsUtils {

    /**
     * 获取进程的名字
     *
     * @param context
     * @return
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps != null) {
                // Only the pid is compared, and the first matching entry is returned.
                int myPid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                    if (procInfo.pid == myPid) {
                        return procInfo.processName;
                    }
                }
            }
        }
        return null;
    }

}
