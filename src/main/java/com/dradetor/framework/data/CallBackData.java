/*
 * Fixed string settings for a call-back call request: caller and customer numbers, a recording
 * flag, playback and key options, call-length limits, hang-up notification and bill options, two
 * service error codes, the service host and port, and one app id, sub-account id and token set for
 * each of the find-car and find-goods sides. Every value is a String, numeric ones included, so
 * they are passed on as text.
 */
package com.dradetor.framework.data;

public class CallBackData {
    public static final String fromSerNum = "56565656";

    public static final String customerSerNum = "56565656";

    /**
     * Flag kept in the same text form as the other numeric options.
     */
    public static final String needRecord = "1";

    public static final String alwaysPlay = "";

    /**
     * [0-9]、#、*中的字符
     */
    public static final String terminalDtmf = "#";

    /**
     * 最大通话时长在0-600之间，超过会自动挂机
     */
    public static final String maxCallTime = "600";

    /**
     * 最小计费时长大于0，小于callmaxtime
     */
    public static final String countDownTime = "";

    public static final String countDownPrompt = "";

    /**
     * 被叫响铃时送给被叫的一段彩铃或音乐（需要对方下载），多次用^符合分割
     */
    public static final String promptTone = "";

    /**
     * 回调结束后通知第三方服务器URL
     */
    public static final String hangupCdrUrl = "";

    /**
     * true或者1两路都需要返回话单，false或者0仅在主叫失败时返回话单。
     * (由于接口是即时返回结果，当被叫失败时如果改为两路都需要返回话单，则只需要查看被叫的话单状态是否为200，是则表示呼叫成功，否则呼叫失败)
     */
    public static final String needBothCdr = "";

    /**
     * 自定义参数要求不能有汉字（字母，数字+，_等，不能有&|<>等特殊字符）,该参数可用于呼叫话单下载
     */
    public static final String userData = "";

    /**
     * Error codes are kept as strings, so a comparison against a returned code has to be a string
     * comparison, not a numeric one.
     */
    public static final String ERROR_CODE_NO_BALANCE = "111142";

    public static final String ERROR_CODE_SELF_OUT_SAME = "108041";

    /**
     * The port is held as text like the host, and the two together give the service address.
     */
    public static final String RongLianYunPort = "8883";
    public static final String RongLianYunIP = "app.cloopen.com";

    /**
     * 找车
     */
    public static final String LoJiFindCarAppId = "YOUR_FIND_CAR_APP_ID";
    /**
     * Sub-account id and token go with LoJiFindCarAppId; the three find-goods fields below follow
     * the same shape for the other side.
     */
    public static final String LoJiFindCarSubAccountSid = "YOUR_FIND_CAR_SUB_ACCOUNT_SID";
    public static final String LoJiFindCarSubAccountToken = "YOUR_FIND_CAR_SUB_ACCOUNT_TOKEN";

    public static final String LoJiFindGoodsAppId = "YOUR_FIND_GOODS_APP_ID";
    public static final String LoJiFindGoodsSubAccountSid = "YOUR_FIND_GOODS_SUB_ACCOUNT_SID";
    public static final String LoJiFindGoodsSubAccountToken = "YOUR_FIND_GOODS_SUB_ACCOUNT_TOKEN";
}
