/*
 * Holds the app's preference key names and one shared PrefHelper instance through which other code
 * reads and writes them. getInstance creates that instance on the first call with the context
 * given then; later calls return it whatever context they pass. Keys are grouped by feature:
 * violation lookup, push and message-box flags, user id, first launch, new-goods listen and speak
 * toggles, home and message tabs, hints already seen, order address fields, and last-event times.
 * The key strings are what is stored on the device, so renaming one leaves its saved value
 * unreachable.
 */
package com.dradetor.burro_driver.util;

import android.content.Context;

import com.dradetor.framework.utils.PrefHelper;

public class PreferenceHelper extends PrefHelper {
    public static final String PREF_KEY_USER_KPQ_ID = "user_kapengquan_account_id";

    public static final String PREF_KEY_VIOLATION_CITY = "violation_city";
    public static final String PREF_KEY_VIOLATION_NUMBER_PREFIX = "violation_number_prefix";
    public static final String PREF_KEY_VIOLATION_NUMBER_SUFFIX = "violation_number_suffix";
    public static final String PREF_KEY_VIOLATION_FRAME_NO = "violation_frame_no";
    public static final String PREF_KEY_VIOLATION_ENGINE_NO = "violation_engine_no";
    public static final String PREF_KEY_VIOLATION_CAR_ORG = "violation_car_org";

    /* 普通用户/客户 最近一次选择常跑的城市数据 */
    public static final String PREF_KEY_COMMON_WORK_CITY = "common_work_city";

    /* 新货源推送消息 */
    public static final String PREF_KEY_RECEIVE_NEW_GOODS_PUSH = "receive_new_goods_push";

    /* 消息盒子推送消息 */
    public static final String PREF_KEY_NEW_MESSAGE_BOX_PUSH = "new_message_box_push";
    /**
     * AccountHelper stores the logged-in user id here and reads it with a default of -1, meaning
     * not logged in.
     */
    public static final String PREF_KEY_USERID = "userid_2.0.0";
    public static final String PREF_KEY_NUMBER_OF_NOT_READ_ORDER_PUSH = "number_of_not_read_order_push";
    public static final String PREF_KEY_ORDERS_STATUS_CHANGE = "orders_status_change";
    public static final String PREF_KEY_USER_UPLOAD_TRUCK_STATUS = "user_upload_truck_status";

    public static final String PREF_KEY_FIRST_LAUNCH = "first_launch_3.0.6";

    /**
     * NewGoodsNotifyManager reads "listen" with default false and "speek" with default true, so
     * nothing is queued until startListen, but once listening, speech plays by default.
     */
    public static final String PREF_KEY_LISTEN = "listen";
    public static final String PREF_KEY_SPEEK = "speek";

    /* 首页tab列表 */
    public static final String PREF_KEY_HOME_PAGE_TAB_LIST = "home_page_tab_list_json_str";

    /* 首页消息盒子位置 */
    public static final String PREF_KEY_MESSAGE_BOX_IN_TAB_TOP = "message_box_in_tab_top";
    public static final String PREF_KEY_MESSAGE_BOX_IN_TAB_LEFT = "message_box_in_tab_left";

    /* 新消息数量 */
    public static final String PREF_KEY_NEW_MESSAGE_BOX_NUMBER = "new_message_box_number";

    /* 消息页tab标签分类 */
    public static final String PREF_KEY_MESSAGE_PAGE_MESSAGE_CATEGORY = "message_page_tab_message_category_json_str";

    /* 是否查看过寻货介绍标签 */
    public static final String PREF_KEY_HAS_LOOK_FIND_INTR = "has_look_find_intr";

    /* 是否查看过新年功能提示 */
    public static final String PREF_KEY_HAS_LOOK_NEW_YEAR = "has_look_new_year";

    /* 是否查看过地图模式提示 */
    public static final String PREF_KEY_HAS_LOOK_MAP_INTR = "has_look_map_intr";

    /* 上次版本号 */
    public static final String PREF_KEY_PREVIOUS_APP_VERSION = "previous_app_version";

    /**
     * The constant's name and its stored string differ; only the string matters for saved data.
     */
    public static final String PREF_KEY_IS_FIRST_COME_IN_WSQ = "is_reg_kpq";

    /**
     * These keys hold the parts of one saved order address as separate entries, from the pro, city
     * and county codes through name, zip code and phone.
     */
    public static final String PREF_KEY_ORDER_ADDRESS_CODE_PRO = "order_address_code_pro";
    public static final String PREF_KEY_ORDER_ADDRESS_CODE_CITY = "order_address_code_city";
    public static final String PREF_KEY_ORDER_ADDRESS_CODE_COUNTY = "order_address_code_county";
    public static final String PREF_KEY_ORDER_ADDRESS_DETAIL = "order_address_detail";
    public static final String PREF_KEY_ORDER_NAME = "order_name";
    public static final String PREF_KEY_ORDER_ZIP_CODE = "order_zip_code";
    public static final String PREF_KEY_ORDER_PHONE = "order_phone";
    public static final String PREF_KEY_ORDER_ADDRESS = "order_address";

    public static final String PREF_KEY_LINE_START_CITY = "line_start_city";

    /* 上次抢单推送提示时间 */
    public static final String PREF_KEY_LAST_ROB_ALERT_TIME = "last_rob_alert_time";

    /* 上次解货拍照时间 */
    public static final String PREF_KEY_LAST_JIEHUO_TIME = "last_jiehuo_time";

    /* 不再提示联系货主对话框 */
    public static final String PREF_KEY_NEVER_SHOW_AUTHED_CAN_CALL_OWNER_DIALOG = "never_show_authed_can_call_owner_dialog";

    /**
     * Static and shared by every caller in the process.
     */
    private static PreferenceHelper instance;

    private PreferenceHelper(Context context) {
        super(context);
    }

    /**
     * The first call's context is passed to PrefHelper; contexts given on later calls are ignored.
     */
    public static PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

}
