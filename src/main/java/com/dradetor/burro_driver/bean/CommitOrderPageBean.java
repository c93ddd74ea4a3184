package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 自营商城提交订单页面
 */
public class CommitOrderPageBean extends BaseResponse {
    /**
     * {
     * "goods": {
     * "goodsId": 1, //商品ID
     * "supplier": "供应商/旗舰店名称",
     * "categoryName": "商品分类名",
     * "storeId" 1,//: 店铺id
     * "finalPrice": 456,//: 优惠后的售价
     * "categoryId": 分类ID,
     * "goodsNumber": 20,// 购买的数量
     * "goodsName": "现代第七代格栅 格子丝网 网格 前车标 车头牌 标志 标盾 车头标志"
     * "commonImageSmall": "api/resources/attachment/goods_200x200/201708/02/201708021240431862751.jpg", //详情，缩略图
     * "commonImage": "api/resources/attachment/goods_70x70/201708/02/201708021240431862751.jpg", //列表，缩略图
     * },
     * "properties": [  //产品属性
     * {
     * "classId": 1, //属性类别id
     * "parentClassId": 1, // 父级id
     * "value": "TOYOTA",
     * "name": "品牌",
     * "children": []
     * },
     * {
     * "classId": 3,
     * "parentClassId": 0,
     * "value": "",
     * "name": "适用车型",
     * "children": [
     * {
     * "classId": 5, //属性类别id
     * "parentClassId": 4, //父级id
     * "value": "本田",
     * "name": "品牌",
     * "children": []
     * },
     * {
     * "classId": 6,//: 属性类别id
     * "parentClassId": 4, //父级id
     * "value": "考斯特",//: 属性值
     * "name": "车系",//: ‘参数名',
     * "children": []
     * }
     * ]
     * }
     * ],
     * "deliveryInfo": {
     * "id": 170,   //地址ID
     * "uid": 1001, // 用户id
     * "name": "收件人姓名",
     * "phone": "用户手机号",
     * "province": "1", // 省
     * "city": "3", // 市
     * "county": "138", // 区
     * "address": "地址"
     * "postcode": "邮编"
     * }
     * }
     */

    public AutoDetailContextList data;

    /**
     * Static holder for the order page. It adds deliveryInfo to the goods and properties blocks
     * that the detail page also has.
     */
    public static class AutoDetailContextList {
        public Goods goods;
        public List<Properties> properties;
        public DeliveryInfo deliveryInfo;
    }

    /**
     * Same shape as AutoPartsDetailBean.Properties but a separate type. Values have to be copied
     * field by field between the two.
     */
    public class Properties implements Serializable {
        public int classId;//: 1, //属性类别id
        public int parentClassId;//: 1, // 父级id，0为一级节点
        public String name;//: "品牌",
        public String value;//: "TOYOTA",
        public List<Children> children;//: []
    }

    /**
     * Nests itself like the detail page's Children, so the tree can be any depth and needs
     * recursive handling.
     */
    public class Children implements Serializable {
        public int classId;//: 1, //属性类别id
        public int parentClassId;//: 1, // 父级id，0为一级节点
        public String name;//: "品牌",
        public String value;//: "TOYOTA",
        public List<Children> children;//: [
    }

    /**
     * Inner class, so Java serialization of it also writes the enclosing CommitOrderPageBean.
     */
    public class DeliveryInfo implements Serializable {
        public int id;   //地址ID
        public long uid; // 用户id
        public String name;//: 收件人姓名
        public String phone;//: 用户手机号
        /**
         * province, city and county are longs here. AutoOrderListBean keeps the same ids as
         * strings such as "11", so convert when moving values between them.
         */
        public long province; // 省id
        public long city; // 市id
        public long county; // 区县id
        public String address;//: 地址"
        public String postcode;
        public String serialNum;//订单id
    }
}
