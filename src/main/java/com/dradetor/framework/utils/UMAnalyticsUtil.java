/*
 * Thin layer over Umeng's MobclickAgent. statisticInit configures the SDK at start-up, and the
 * other methods send counted events, each with a value of 1. The push and message-box helpers
 * first turn numeric message or group types into fixed event names and add a show_ or click_
 * prefix. Tool calls the phone variant of onEvent to log who dialed whom.
 */
package com.dradetor.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dradetor.framework.FrameworkConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟分析工具类
 */
public class UMAnalyticsUtil {

    /**
     * Debug logging follows FrameworkConfig, automatic activity-duration tracking is switched off,
     * an update check runs without a Wi-Fi-only restriction, and encryption is enabled.
     */
    public static void statisticInit(Context context) {
        // 调试
        if (FrameworkConfig.isDebugMode()) {
            MobclickAgent.setDebugMode(true);
        } else {
            MobclickAgent.setDebugMode(false);
        }
        // 自动追踪
        MobclickAgent.openActivityDurationTrack(false);
        // 检查更新
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(context);
        // 加密
        MobclickAgent.enableEncrypt(true);
    }

    public static void onEvent(Context context, String eventID, Map<String, String> values) {
        // onEventValue with a value of 1 makes each call count once, while the map's entries split
        // the event by attribute.
        MobclickAgent.onEventValue(context, eventID, values, 1);
    }

    public static void onEvent(Context context, String phoneNum, long user_id, String event_name) {
        if (!TextUtils.isEmpty(phoneNum)) {
            Map<String, String> map = new HashMap<>();
            // The value joins the user id and the number, so user 42 dialing "555" is logged as
            // phone = "42_555"; an empty number sends nothing.
            String phone_num = String.valueOf(user_id) + "_" + phoneNum;
            map.put("phone", phone_num);
            UMAnalyticsUtil.onEvent(context, event_name, map);
        }
    }

    /**
     * 上报一个事件，用于计量某一个属性被触发的次数
     * @param context 当前宿主进程的ApplicationContext上下文
     * @param eventID
     */
    public static void onEvent(Context context, String eventID) {
        MobclickAgent.onEventValue(context, eventID, null, 1);
    }

    public static void onPushEvent(Context context, int msgType, int status) {
        String eventID = getPushEventNameByMsgTypeAndAction(msgType, status);
        MobclickAgent.onEventValue(context, eventID, null, 1);
    }

    /**
     * Example: type 604 with action 1 gives "click_zhaobiaoPush", and 801, 802 and 803 share one
     * name. An action other than 0 or 1 returns the name without a prefix, which is null for an
     * unlisted type.
     */
    public static String getPushEventNameByMsgTypeAndAction(int msgType, int action) {
        String eventID = null;
        switch (msgType) {
            case 202:
                eventID = "notifyBrokerSelectedPush";
                break;
            case 203:
                eventID = "notifyBrokerNotSelectedPush";
                break;
            case 204:
                eventID = "offerGoodsInvalidPush";
                break;
            case 280:
                eventID = "orderCanceledPush";
                break;
            case 286:
                eventID = "receiveOwnerEvaluatePush";
                break;
            case 287:
                eventID = "creditChangePush";
                break;
            case 603:
                eventID = "hongbaoPush";
                break;
            case 604:
                eventID = "zhaobiaoPush";
                break;
            case 801:
            case 802:
            case 803:
                eventID = "authStatusChangePush";
                break;
            case 5:
                eventID = "newGoodsPush";
                break;
            case 277:
                eventID = "reassignDriverSuccessPush";
                break;
            case 278:
                eventID = "reassignDriverFailedPush";
                break;
        }
        //根据不同的行为更换前缀，分析不同效果(0: 展示, 1: 点击)
        if (action == 0) {
            eventID = "show_" + eventID;
        } else if (action == 1) {
            eventID = "click_" + eventID;
        }

        return eventID;
    }

    public static void onBoxMsgGroupClickEvent(Context context, int msgGroupType) {
        String eventID = UMAnalyticsUtil.getBoxMsgGroupClickEventNameByMsgGroupType(msgGroupType);
        MobclickAgent.onEventValue(context, eventID, null, 1);
    }

    public static void onBoxMsgClickEvent(Context context, int msgType) {
        String eventID = UMAnalyticsUtil.getBoxMsgClickEventNameByMsgType(msgType);
        MobclickAgent.onEventValue(context, eventID, null, 1);
    }


    /**
     * Unlike the push names, the prefix here is always click_; for example, group 5 gives
     * "click_boxMsgGroup_zhaobiao".
     */
    public static String getBoxMsgGroupClickEventNameByMsgGroupType(int groupType) {
        String eventID = null;
        switch (groupType) {
            case 0:
                eventID = "boxMsgGroup_notify";
                break;
            case 1:
                eventID = "boxMsgGroup_orderAssistant";
                break;
            case 2:
                eventID = "boxMsgGroup_activity";
                break;
            case 4:
                eventID = "boxMsgGroup_hongbao";
                break;
            case 5:
                eventID = "boxMsgGroup_zhaobiao";
                break;
            case 6:
                eventID = "boxMsgGroup_creditChange";
                break;
        }
        eventID = "click_" + eventID;
        return eventID;
    }

    /**
     * Uses the same type numbers as the push mapping but BoxMsg names, so a push and its
     * message-box entry are counted separately; for example, 287 gives "click_creditChangeBoxMsg".
     */
    public static String getBoxMsgClickEventNameByMsgType(int msgType) {
        String eventID = null;
        switch (msgType) {
            case 202:
                eventID = "notifyBrokerSelectedBoxMsg";
                break;
            case 203:
                eventID = "notifyBrokerNotSelectedBoxMsg";
                break;
            case 204:
                eventID = "offerGoodsInvalidBoxMsg";
                break;
            case 280:
                eventID = "orderCanceledBoxMsg";
                break;
            case 286:
                eventID = "receiveOwnerEvaluateBoxMsg";
                break;
            case 287:
                eventID = "creditChangeBoxMsg";
                break;
            case 603:
                eventID = "hongbaoBoxMsg";
                break;
            case 604:
                eventID = "zhaobiaoBoxMsg";
                break;
            case 801:
            case 802:
            case 803:
                eventID = "authStatusChangeBoxMsg";
                break;

        }
        eventID = "click_" + eventID;
        return eventID;
    }
}
