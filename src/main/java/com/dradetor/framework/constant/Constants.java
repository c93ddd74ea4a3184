package com.dradetor.framework.constant;

import com.dradetor.framework.utils.AppUtil;

/**
 * 框架层公共常量
 */
public class Constants {

    /** WebView加载失败时显示的本地错误页 */
    public static final String ERROR_URL = "file:///android_asset/error.html";

    /* 消息盒子中的消息类型（EMUserInfo.messageType / HXMessage.messageType） */
    /** 单聊 */
    public static final String MESSAGE_CHAT_SINGLE = "chat_single";
    /** 群聊 */
    public static final String MESSAGE_CHAT_GROUP = "chat_group";
    /** 设置了免打扰的群聊 */
    public static final String MESSAGE_TYPE_NO_DISTURB = "chat_group_no_disturb";
    /** 卡朋圈消息 */
    public static final String MESSAGE_TYPE_KAPENG = "kapeng";
    /** 旧版本保存的消息数据 */
    public static final String MESSAGE_TYPE_OLD_DATA = "old_data";

    /** 推荐货源服务号的用户id（用于生成其环信帐号） */
    public static final String MESSAGE_CHAT_RECOMMED_SERVER = "recommend_server";

    /**
     * 当前App的微信AppId
     */
    public static String getWxAppId() {
        // Only Cargo and Broker have their own id. Every other app type falls through to the
        // driver id.
        AppUtil.AppType appType = AppUtil.getCurrentAppType();
        if (appType == AppUtil.AppType.Cargo) {
            return "YOUR_CARGO_WEIXIN_APP_ID";
        } else if (appType == AppUtil.AppType.Broker) {
            return "YOUR_BROKER_WEIXIN_APP_ID";
        }
        return "YOUR_DRIVER_WEIXIN_APP_ID";
    }
}
