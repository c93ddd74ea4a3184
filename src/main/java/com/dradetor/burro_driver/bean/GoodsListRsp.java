package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.Order;

import java.util.List;

/**
 * 货源列表响应
 */
public class GoodsListRsp extends BaseResponse {
    /**
     * {
     * status: 成功返回状态码,
     * message: 信息,
     * data: {
     * pageTotal：货物列表总页数 以每页数据20条计算
     * list: [Order]
     * }
     * }
     */

    public Data data;

    /**
     * pageTotal is a page count at 20 orders per page, not an order count.
     */
    public static class Data {
        public List<Order> list;
        public int pageTotal;
    }
}
