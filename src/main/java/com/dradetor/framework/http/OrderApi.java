package com.dradetor.framework.http;

import android.content.Context;

import com.dradetor.framework.bean.BaseRsp;
import com.dradetor.framework.bean.OrderInfoRsp;

/**
 * 订单接口
 */
public final class OrderApi {

    private OrderApi() {
    }

    /**
     * 订单详情（含运输轨迹）
     */
    public static void getOrderInfo(Context context, String orderId, JsonCallback<OrderInfoRsp> callback) {
        CommonRequest.getOrderDetailTrack(context, orderId, callback);
    }

    /**
     * 修改订单状态
     */
    public static void updateOrderStatus(Context context, String orderId, int status, JsonCallback<BaseRsp> callback) {
        CommonRequest.changeOrderStatus(context, orderId, status, callback);
    }
}
