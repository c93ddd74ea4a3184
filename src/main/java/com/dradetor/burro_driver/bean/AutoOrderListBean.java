package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 自营商城订单列表返回内容
 */
public class AutoOrderListBean extends BaseResponse {
    /**"data": {
     * "orderList": [{
     * "serialNum": "订单流水号",
     * "status": 1,//0(待支付), 1(已完成), 2(已关闭)
     * "addTime": 1504582366000,// 下单时间
     * "goodsName": "爬带",
     * "goodsPackages": 3,//承载的包裹数量
     * "goodsPrice": 800.00,//承载的货品价格
     * "goodsImage": "api/resources/attachment/goods_200x200/201708/04/201708041653442803982.jpg",
     * "goodsImageSmall": "api/resources/attachment/goods_70x70/201708/04/201708041653442803982.jpg",
     * "transportPrice": 100,// 运费
     * "finalPrice": 870,// 实付金额 (货品金额+运费)
     * "province": "11",//省id
     * "city": "1036",//城市id
     * "county": "1195",//区县id
     * "address": "详细地址",
     * "deliveryName": "收货人姓名",
     * "deliveryPhone": "收货人手机号",
     * "paymentStatus": 0,//支付状态
     * "paymentOrderId": 10000 //支付id， 支付状态0时有值， 否则无值
     * }]</p>*/

    public AutoOrderList data;

    /**
     * A non-static inner class, so every instance holds a reference to an enclosing
     * AutoOrderListBean and can only be created through one.
     */
    public class AutoOrderList {
        public List<OrderList> orderList;
    }

    /**
     * Java serialization of an instance also writes its enclosing AutoOrderListBean, so that outer
     * object must be serializable too.
     */
    public class OrderList implements Serializable {
        public String serialNum;
        public String paymentOrderId;//支付id， 支付状态0时有值， 否则无值
        public String goodsName;
        public String goodsImage;
        public String goodsImageSmall;
        public String address;//详细地址
        public String deliveryName;//收货人姓名
        public String deliveryPhone;//收货人手机号
        public String city;
        public String county;
        public String province;
        public int status;//0(待支付), 1(已完成), 2(已关闭)
        public int paymentStatus;//支付状态，0(待支付), 1(已支付，交易成功), 2(已关闭，退款或者取消)
        public int goodsPackages;//承载的包裹数量
        public double goodsPrice;//承载的货品价格
        public double transportPrice;// 运费
        /**
         * All amounts are doubles, so a local sum of goodsPrice and transportPrice can pick up
         * binary rounding. Display the server's finalPrice instead.
         */
        public double finalPrice;// 实付金额 (货品金额+运费)
        /**
         * addTime is epoch milliseconds, as in the sample 1504582366000.
         */
        public long addTime;// 下单时间
    }
}
