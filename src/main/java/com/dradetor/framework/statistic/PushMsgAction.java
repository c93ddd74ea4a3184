package com.dradetor.framework.statistic;

/**
 * 推送消息相关的日志动作
 */
public class PushMsgAction {
    /**
     * These values are the action names written to the logs, so renaming them changes what is
     * recorded.
     */
    public static final String MSG_RECEIVE = "push.msg_receive";
    public static final String NOTIFICATION_CLICK = "push.notification_click";
}
