/*
 * Reads device identifiers and descriptors from the telephony service, Wi-Fi service and build
 * information. The telephony readers fall back to an empty string and the MAC reader to null when
 * the system call throws, for example when a needed permission is missing. Otherwise they return
 * the system value as is, which may itself be null.
 */
package com.dradetor.framework.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtil {

    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI = "";
        try {
            IMEI = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IMEI;
    }

    /**
     * 获取手机号
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phone = "";
        try {
            phone = tm.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phone;
    }

    public static String getIMSI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = "";
        try {
            IMSI = tm.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IMSI;
    }

    public static String getDevice() {
        String device = Build.MODEL;
        if (device != null) {
            // Strips every space, so a model "Pixel 5" becomes "Pixel5"; a null model is returned
            // as null.
            device = device.replaceAll(" ", "");
        }
        return device;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMacAddress(Context context) {
        String macAddress = null;
        try {
            WifiManager wifiMgr = (WifiManager)context.getSystemService(android.content.Context.WIFI_SERVICE);
            WifiInfo info = wifiMgr.getConnectionInfo();
            // With no connection info the result stays null.
            if (info != null) {
                macAddress = info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }
}
