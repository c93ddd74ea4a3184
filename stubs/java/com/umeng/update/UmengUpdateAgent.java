// Stand-in for the Umeng Update SDK's UmengUpdateAgent (not served by any registry): accepts the settings;
// update() finds no newer version (the app's own UpdateModel does the real update check).
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    private static boolean sUpdateCheck = true;
    private static boolean sUpdateOnlyWifi = true;

    public static void setUpdateCheckConfig(boolean check) {
        sUpdateCheck = check;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        sUpdateOnlyWifi = onlyWifi;
    }

    /**
     * Does nothing here; the Umeng SDK queries its server for updates.
     */
    public static void update(Context context) {
        // no newer version is known to the stand-in
    }
}
