/*
 * Holds order type codes and extra key strings. It extends IntentExtraKeys, so the inherited
 * constants can also be read through SysConstants.
 */
package com.dradetor.burro_driver.constant;

import com.dradetor.framework.constant.IntentExtraKeys;

public class SysConstants extends IntentExtraKeys{
    /**
     * 用来标记当前订单的类型
     */
    public static final int ORDER_TYPE_CURRENT = 1220; //当前正在进行中的订单类型
    public static final int ORDER_TYPE_HISTORY = 1221; //当前历史订单类型
    public static final int ORDER_TYPE_ALL = 1222; //当前全部订单类型


    //intent 参数
    public static final String INTENT_EXTRA_MISSION = "mission";
    public static final String INTENT_EXTRA_WITH_LOGOUT_DIALOG = "showLogoutDialog";
    public static final String INTENT_EXTRA_LOCALURL = "local_url";
    /**
     * auth_state and auth_state_2 are separate keys, so values stored under one are not found
     * under the other.
     */
    public static final String INTENT_EXTRA_AUTH_STATE = "auth_state";
    public static final String INTENT_EXTRA_AUTH_STATE_2 = "auth_state_2";
    public static final String INTENT_EXTRA_IS_DRIVER = "is_driver";

    public static final String INTENT_EXTRA_MESSAGE_TYPE = "message_type";
    public static final String INTENT_EXTRA_KEY_WORD = "key_word";
    public static final String INTENT_EXTRA_KEY_TYPE = "key_type";
    public static final String INTENT_EXTRA_IS_MY_FOLLOW = "is_my_follow";

    public static final String INTENT_EXTRA_SPECIFY_TITLE_STR = "specify_title_str"; //指定的标题文字
    public static final String INTENT_EXTRA_IS_SPECIFY_TITLE = "is_specify_title";
    public static final String INTENT_EXTRA_SMALL_IMG = "small_image";

    public static final String INTENT_EXTRA_TAB_NAME = "tab_name";

    /**
     * 网络图片查看Activity用到的
     */
    public static final String INTENT_EXTRA_SHOW_TITLE_BAR = "show_title_bar"; //是否展示顶部标题
    public static final String INTENT_EXTRA_OWNER_ID = "owner_id"; // 货主ID
    public static final String INTENT_EXTRA_DESTINATION = "destination"; // 货源目的地
    public static final String INTENT_EXTRA_ORDER_STATUS = "order_status"; // 当前货源状态
    public static final String INTENT_EXTRA_START_LOCATION = "start_location"; //起始位置
    public static final String INTENT_EXTRA_END_LOCATION = "end_location"; //结束位置

    public static final String INTENT_EXTRA_STEPS = "steps"; //关键节点
    public static final String INTENT_EXTRA_DISTANCE = "distance"; //距离
    public static final String INTENT_EXTRA_DURATION = "duration";

    public static final String INTENT_EXTRA_PROPERTY = "property";
    public static final String INTENT_EXTRA_PROPERTY_VALUE = "property_value";

    /**
     * The key's value is icon_id, not a string matching the constant's name, so anything reading
     * it by literal must use icon_id.
     */
    public static final String INTENT_EXTRA_KEY_RES_ID = "icon_id"; //申请认证对照图
}
