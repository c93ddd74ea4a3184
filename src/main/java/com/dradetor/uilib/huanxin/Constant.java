/*
 * Holds shared string keys and a few static values for the chat code. These include the attribute
 * and extension keys carried on chat messages (user profile, auth flags, goods details, version),
 * the preset account strings, and a mutable static id for the message currently playing.
 */
package com.dradetor.uilib.huanxin;

public class Constant {
    // extend field
    public static final String HUANXIN_DATA_NAME = "name";
    public static final String HUANXIN_DATA_IMG = "img";
    public static final String HUANXIN_DATA_UID = "uid";
    public static final String HUANXIN_DATA_HONEST_AUTH = "honestAuth";
    public static final String HUANXIN_DATA_LEAGUE_AUTH = "leagueAuth";
    public static final String HUANXIN_DATA_COMPANY_NAME_AUTH = "comapnyAuth";
    public static final String HUANXIN_DATA_COMPANY_NAME = "companyName";
    public static final String HUANXIN_DATA_NAME_AUTH = "nameAuth";
    public static final String HUANXIN_DATA_CAR_AUTH = "carAuth";

    /**
     * AddChatGroupActivity.sendCreateGroupTip sets this key to true on the tip message it sends to
     * a newly created group, which marks that message apart from ordinary text.
     */
    public static final String HUANXIN_DATA_GROUP_INVITE = "group_invite";

    //环信callback消息attr中的字段，这里定义的字符串需要和环信那里的一致
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    /**
     * All goods-related keys share one prefix, and each key names a single field of a goods record
     * attached to a message.
     */
    public static final String HUANXIN_DATA_GOODS_ID = "huanxin_goods_goods_id";
    public static final String HUANXIN_DATA_GOODS_TYPE = "huanxin_goods_goods_type";
    public static final String HUANXIN_DATA_GOODS_CAR_TYPE = "huanxin_goods_goods_car_type";
    public static final String HUANXIN_DATA_GOODS_SEND_TIME = "huanxin_goods_goods_send_time";
    public static final String HUANXIN_DATA_GOODS_ADDRESS = "huanxin_goods_address";
    public static final String HUANXIN_DATA_GOODS_REMARK = "huanxin_goods_goods_remark";
    public static final String HUANXIN_DATA_VERSION = "version";

    public static final String PICTURE_MSG = "type";

    /**preset account */
    public static final String DEFAULT_COSTOMER_ACCOUNT = "demo_agent";
    public static final String DEFAULT_ACCOUNT_PWD = "YOUR_ACCOUNT_PASSWORD";
    public static final String DEFAULT_COSTOMER_APPKEY = "YOUR_APP_KEY";

    /**
     * 当前正在播放的消息id
     */
    public static String playMsgId ;

    /**
     * Key for new offline messages, kept next to the message keys so producers and consumers refer
     * to the same string.
     */
    public static final String NEW_HUANXIN_OFFLINE_MESSAGE = "new_huanxin_offline_message";
}
