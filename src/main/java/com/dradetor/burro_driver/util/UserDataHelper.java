/*
 * Reads and writes app-level user settings through PreferenceHelper, each value under a fixed
 * string key. It also reads home-page web layout settings from Umeng online config parameters.
 * When nothing is stored, getters return "" for strings, "0" for the previous app version and
 * false for booleans.
 */
package com.dradetor.burro_driver.util;

import android.content.Context;
import android.text.TextUtils;

import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.UserDataUtils;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDataHelper extends UserDataUtils {
    //store commonWorkCity to preference
    public static void storeCommonWorkCity(Context ctx, List<String> lits) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < lits.size(); i++) {
            array.put(lits.get(i));
        }
        LogUtil.i("array = " + array);
        PreferenceHelper.getInstance(ctx).storePref("common_work_city", array.toString());
    }

    //get commonWorkCity
    public static String getCommonWorkCity(Context ctx) {
        // Returns the raw JSON text, which callers must parse; it is "" if nothing was ever
        // stored.
        return PreferenceHelper.getInstance(ctx).getString("common_work_city", "");
    }

    //store app current version
    public static void storeCurrantAppVersion(Context ctx, String appVer) {
        LogUtil.i("appVer = " + appVer);
        // A null appVer throws NullPointerException here, after logging and before storing.
        PreferenceHelper.getInstance(ctx).storePref("previous_app_version", appVer.toString());
    }

    /**
     * 获取上一个版本的版本号
     */
    public static String getAppPreviousVersion(Context ctx) {
        // "0" is returned when no version has been stored yet.
        return PreferenceHelper.getInstance(ctx).getString("previous_app_version", "0");
    }

    //store order name
    public static void storeOrderName(Context ctx, String name) {
        LogUtil.i("appVer = " + name);
        // Each order field below uses its own key; a null argument throws NullPointerException
        // instead of clearing the value.
        PreferenceHelper.getInstance(ctx).storePref("order_name", name.toString());
    }

    /**
     * 获取订单姓名
     */
    public static String getOrderName(Context ctx) {
        return PreferenceHelper.getInstance(ctx).getString("order_name", "");
    }

    //store order address
    public static void storeOrderAddress(Context ctx, String name) {
        LogUtil.i("appVer = " + name);
        PreferenceHelper.getInstance(ctx).storePref("order_address", name.toString());
    }

    /**
     * 获取订单地址
     */
    public static String getOrderAddress(Context ctx) {
        return PreferenceHelper.getInstance(ctx).getString("order_address", "");
    }

    //store order address prov code
    public static void storeOrderAddressCodePro(Context ctx, String name) {
        LogUtil.i("appVer = " + name);
        PreferenceHelper.getInstance(ctx).storePref("order_address_code_pro", name.toString());
    }

    /**
     * 获取订单地址省编码
     */
    public static String getOrderAddressCodePro(Context ctx) {
        return PreferenceHelper.getInstance(ctx).getString("order_address_code_pro", "");
    }

    //store order address city code
    public static void storeOrderAddressCodeCity(Context ctx, String name) {
        LogUtil.i("appVer = " + name);
        PreferenceHelper.getInstance(ctx).storePref("order_address_code_city", name.toString());
    }

    /**
     * 获取订单地址市编码
     */
    public static String getOrderAddressCodeCity(Context ctx) {
        return PreferenceHelper.getInstance(ctx).getString("order_address_code_city", "");
    }

    //store order address county code
    public static void storeOrderAddressCodeCounty(Context ctx, String name) {
        LogUtil.i("appVer = " + name);
        PreferenceHelper.getInstance(ctx).storePref("order_address_code_county", name.toString());
    }

    /**
     * 获取订单地址区县编码
     */
    public static String getOrderAddressCodeCounty(Context ctx) {
        return PreferenceHelper.getInstance(ctx).getString("order_address_code_county", "");
    }

    //store order detail address
    public static void storeOrderDetailAddress(Context ctx, String name) {
        LogUtil.i("appVer = " + name);
        PreferenceHelper.getInstance(ctx).storePref("order_address_detail", name.toString());
    }

    /**
     * 获取订单详细地址
     */
    public static String getOrderDetailAddress(Context ctx) {
        return PreferenceHelper.getInstance(ctx).getString("order_address_detail", "");
    }

    //store order zip code
    public static void storeOrderZipCode(Context ctx, String name) {
        LogUtil.i("appVer = " + name);
        PreferenceHelper.getInstance(ctx).storePref("order_zip_code", name.toString());
    }

    /**
     * 获取订单邮编
     */
    public static String getOrderZipCode(Context ctx) {
        return PreferenceHelper.getInstance(ctx).getString("order_zip_code", "");
    }

    //store order phone
    public static void storeOrderPhone(Context ctx, String name) {
        LogUtil.i("appVer = " + name);
        PreferenceHelper.getInstance(ctx).storePref("order_phone", name.toString());
    }

    /**
     * 获取订单电话
     */
    public static String getOrderPhone(Context ctx) {
        return PreferenceHelper.getInstance(ctx).getString("order_phone", "");
    }

    /**
     * 存储User是否注册了卡皮圈社区
     */
    public static void storeUserIsRegKPQ(Context ctx, boolean name) {
        LogUtil.i("isFirstComeInWSQ = " + name);
        // The value is stored as a boolean, and the getter falls back to false.
        PreferenceHelper.getInstance(ctx).storePref("is_reg_kpq", name);
    }

    /**
     * 获取User是否注册了卡皮圈社区
     */
    public static boolean getUserIsRegKPQ(Context ctx) {
        return PreferenceHelper.getInstance(ctx).getBoolean("is_reg_kpq", false);
    }

    /**
     * Whether the find-page intro has been seen; false until it is stored.
     */
    public static void storeUserHasLookFindIntr(Context ctx, boolean name) {
        PreferenceHelper.getInstance(ctx).storePref("has_look_find_intr", name);
    }

    public static boolean getUserHasLookFindIntr(Context ctx) {
        return PreferenceHelper.getInstance(ctx).getBoolean("has_look_find_intr", false);
    }


    /**
     * Whether the map intro has been seen; false until it is stored.
     */
    public static void storeUserHasLookMapIntr(Context ctx, boolean name) {
        PreferenceHelper.getInstance(ctx).storePref("has_look_map_intr", name);
    }

    public static boolean getUserHasLookMapIntr(Context ctx) {
        return PreferenceHelper.getInstance(ctx).getBoolean("has_look_map_intr", false);
    }

    /**
     * 返回是否展示web page
     */
    public static boolean isShowWebLayout(Context mContext) {
        // Defaults to true and becomes false only when the "homeUrl" config is JSON with "show":
        // false. Empty config, text that is not JSON, or a missing or non-boolean "show" key
        // leaves it true, because the exception is caught and only logged. For example,
        // {"show":false} gives false and "" gives true.
        boolean isShow = true;
        String homeUrl = OnlineConfigAgent.getInstance().getConfigParams(mContext, "homeUrl");
        if (!TextUtils.isEmpty(homeUrl)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(homeUrl);
                isShow = jsonObject.getBoolean("show");
            } catch (Exception e) {
                LogUtil.i("** e = " + e.getMessage());
            }
        }
        return isShow;
    }

    /**
     * 获取WebView的URL
     */
    public static JSONArray getWebUrlJsonArray(Context mContext) {
        // Returns null when the "homeUrl" config is empty, is not valid JSON, or has no "urls"
        // array.
        JSONArray urlArray = null;
        String homeUrl = OnlineConfigAgent.getInstance().getConfigParams(mContext, "homeUrl");
        if (!TextUtils.isEmpty(homeUrl)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(homeUrl);
                urlArray = jsonObject.getJSONArray("urls");
            } catch (Exception e) {
                LogUtil.i("** e = " + e.getMessage());
            }
        }
        return urlArray;
    }

    /**
     * 获取WebView的URL
     */
    public static JSONArray getWebUrlJsonArray2(Context mContext) {
        JSONArray urlArray = null;
        // Same as getWebUrlJsonArray, but reads the "homeUrl2" config key.
        String homeUrl = OnlineConfigAgent.getInstance().getConfigParams(mContext, "homeUrl2");
        if (!TextUtils.isEmpty(homeUrl)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(homeUrl);
                urlArray = jsonObject.getJSONArray("urls");
            } catch (Exception e) {
                LogUtil.i("** e = " + e.getMessage());
            }
        }
        return urlArray;
    }

    public static void storeHomeTabJsonStr(Context context, String jsonStr) {
        // The string is stored as given, without checking that it is JSON.
        PreferenceHelper.getInstance(context).storePref("home_page_tab_list_json_str",jsonStr);
    }


    public static String getHomeTabJsonStr(Context context) {
        return PreferenceHelper.getInstance(context).getString("home_page_tab_list_json_str","");
    }


    public static void storeUploadTruckStatus(Context context, boolean b) {
        // Truck upload status flag; the getter falls back to false when it was never stored.
        PreferenceHelper.getInstance(context).storePref("user_upload_truck_status", b);
    }

    public static boolean getUploadTruckStatus(Context context) {
        return  PreferenceHelper.getInstance(context).getBoolean("user_upload_truck_status", false);
    }
}
