package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

import java.util.List;

/**
 * 自营商城配件列表
 */
public class AutoShopListBean extends BaseResponse {
    /**"data": {
     * "goods": [
     * {
     * "goodsId": 1,
     * "supplier": "供应商/旗舰店名称",
     * "categoryId": 1,
     * "goodsName": "爬带",
     * "finalPrice": 0, // 自营为0，其他为扩展：一口价等字段
     * "inventoryNum": 123, // 库存量
     * "commonImageSmall": "api/resources/attachment/goods_200x200/201708/02/201708021249419867615.jpg", // 详情，缩略图
     * "commonImage": "api/resources/attachment/goods_70x70/201708/02/201708021249419867615.jpg" // 列表，缩略图
     * }
     * ]
     * }</p>*/

    public AutoShopList data;

    /**
     * Each list entry is read into Goods, the same type the detail and commit-order pages use for
     * their goods block.
     */
    public static class AutoShopList {
        public List<Goods> goods;
    }
}
