package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.Order;

/**
 * 货物详情返回值
 */
public class GoodsDetailRsp extends BaseResponse {
    /**
     * {
     * "data" : {
     * "orderId": "订单Id",
     * "startAddress": "起始时诞生地",
     * "endAddress": "结束诞生地",
     * "startLocation": {
     * "address": "详细地址",
     * "latitude": "纬度",
     * "longitude": "经度"
     * },
     * "publishTime": "发布时间时间戳",
     * "sendTime": "起运时间时间戳",
     * "elapseTime": "超时时间时间调度",
     * "weight": "重量(吨)",
     * "whetherRob": "是否允许抢单 枚举值Value NoRob=1, RobOnly=2, Unlimited=3, Robed=4",
     * "volume": "重量(方)",
     * "remark": {
     * "type": "text或audio",
     * "remark": "备注或者语音url"
     * },
     * "distance": "距离(KM)",
     * "expectCarType": "期望车型 九座以下	A, 14座	B, 17座以下	C, 17座以上 D",
     * "owner": {
     * "ownerId": "货主id",
     * "ownerName": "货主名称",
     * "ownerPhone": "手机号",
     * "ownerImg": "头像url",
     * "ownerImgSmall": "头像url",
     * "companyName": "公司名称",
     * "realName": "realName",
     * 是否加关注 empty null:对该车主没有任何操作；0：对关注该车主只关注、1：对该车主关注且互相关注
     * "isFollow": "",
     * 是否完成企业认证: 0:未认证, 1:已认证
     * "companyAuth": 0
     * }
     * }
     * }
     * </p>
     */

    public Order data;
}
