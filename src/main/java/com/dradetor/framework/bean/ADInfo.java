package com.dradetor.framework.bean;

import java.io.Serializable;

/**
 * Description : 广告信息类.
 */
public class ADInfo implements Serializable {

    /**
     * Fixed stream identifier, so serialized instances stay readable as long as field changes stay
     * compatible with Java serialization.
     */
    private static final long serialVersionUID = 6268511009207400125L;
    public String img;// 广告图片地址
    public String href;// 广告跳转的目标页面链接

    /**
     * Selects where the ad is shown; the values are the ones listed here, and other values have no
     * meaning in this class.
     */
    public int pos;// 1 首页弹窗 , 2 历史订单 , 5 资讯详情,6限时活动
    public long id; // 优惠券id

    public String startTime;// 活动开始时间
    public String endTime;// 活动结束时间
    public String statisticsUrl;// 统计地址
}
