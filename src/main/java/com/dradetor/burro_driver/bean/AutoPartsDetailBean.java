package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 自营商城配件详情
 */
public class AutoPartsDetailBean extends BaseResponse {
    /**"data": {
     * "goods": {
     * "goodsId": 1, //商品ID
     * "supplier": "供应商/旗舰店名称",
     * "categoryName": "商品分类名",
     * "categoryId": 分类ID,
     * "goodsName": "现代第七代格栅 格子丝网 网格 前车标 车头牌 标志 标盾 车头标志",
     * "finalPrice": 123123, // 自营为0，其他为扩展：一口价等字段
     * "inventoryNum": 123, // 库存量
     * "commonImageSmall": "api/resources/attachment/goods_200x200/201708/02/201708021240431862751.jpg",
     * "commonImage": "api/resources/attachment/goods_70x70/201708/02/201708021240431862751.jpg",
     * "detaiImage": []
     * },
     * "properties": [
     * {
     * "classId": 1, //属性类别id
     * "parentClassId": 1, // 父级id
     * "name": "品牌",
     * "value": "TOYOTA",
     * "children": []
     * },
     * {
     * "classId": 3,
     * "parentClassId": 0,
     * "name": "适用车型",
     * "value": "",
     * "children": [
     * {
     * "classId": 5,
     * "parentClassId": 4,
     * "name": "品牌",
     * "value": "本田",
     * "children": []
     * },
     * {
     * "classId": 6,
     * "parentClassId": 4,
     * "name": "车系",
     * "value": "考斯特",
     * "children": []
     * }
     * ]
     * }
     * ]
     * }</p>*/

    public AutoDetailContextList data;

    /**
     * This holder is static, so it can be built on its own, unlike Properties and Children below.
     */
    public static class AutoDetailContextList {
        public Goods goods;
        public List<Properties> properties;
    }

    /**
     * Inner class, so Java serialization also writes the enclosing bean. A root row can have an
     * empty value, as 适用车型 does with value "". Its real entries are in children.
     */
    public class Properties implements Serializable {
        public int classId;//: 1, //属性类别id
        public int parentClassId;//: 1, // 父级id，0为一级节点
        public String name;//: "品牌",
        public String value;//: "TOYOTA",
        public List<Children> children;//: []
    }

    /**
     * Children nests itself, so the tree can be any depth. Walk it recursively and treat a null or
     * empty children list as a leaf.
     */
    public class Children implements Serializable {
        public int classId;//: 1, //属性类别id
        public int parentClassId;//: 1, // 父级id，0为一级节点
        public String name;//: "品牌",
        public String value;//: "TOYOTA",
        public List<Children> children;//: []
    }
}
