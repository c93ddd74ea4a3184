package com.dradetor.framework.statistic;

/**
 * 分享页相关的日志动作
 */
public class ShareDetailAction {
    private static final String PREFIX = "share.ShareDetail.";

    public static final String WX_SESSION_CLICK = PREFIX + "WXSession_click";
    public static final String WX_TIMELINE_CLICK = PREFIX + "WXTimeline_click";
    public static final String WB_CLICK = PREFIX + "WB_click";
    public static final String SMS_CLICK = PREFIX + "SMS_click";

    /**
     * Nested classes use the outer PREFIX and write their own segment by hand, e.g.
     * "share.ShareDetail.WXSession.OK". The segment is not taken from the class name.
     */
    public static class WXSession {
        public static final String WX_SESSION_OK = PREFIX + "WXSession.OK";
        public static final String WX_SESSION_CANCEL = PREFIX + "WXSession.Cancel";
        public static final String WX_SESSION_FAILED = PREFIX + "WXSession.Failed";
    }

    public static class WXTimeline {
        public static final String WX_TIMELINE_OK = PREFIX + "WXTimeline.OK";
        public static final String WX_TIMELINE_CANCEL = PREFIX + "WXTimeline.Cancel";
        public static final String WX_TIMELINE_FAILED = PREFIX + "WXTimeline.Failed";
    }

    public static class SMS {
        public static final String SMS_OK = PREFIX + "SMS.OK";
        public static final String SMS_CANCEL = PREFIX + "SMS.Cancel";
    }
}
