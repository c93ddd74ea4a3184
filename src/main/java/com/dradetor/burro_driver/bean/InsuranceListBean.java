package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

import java.util.List;

public class InsuranceListBean extends BaseResponse {
    /**
     "data": {
     "pageTotal": “保险列表总页数 以每页数据20条计算”,
     "insurances": [{
     "id": “保险ID”,
     "name": “保险名称 例如：安联汽车保险”,
     "brand": "品牌 例如：中国平安，安邦财险"
     "images": “保险展示图片链接，包含三张图 例如 xx/1.png、xx/2.png、xx/3.png”,
     "insureSum": “保险额度，大于0小于100随意值”,
     "price": “保险支持，大于0小于100随意值”,
     "insurant": "投保人 例如：安联保险”,
     "readme": "投保须知”,
     "insurProcess": "理赔流程”,
     "buyProcess": "购买流程"”,
     "imagesDisplay": "保险展示图片链接，包含三张图 例如 xx/1.png、xx/2.png、xx/3.png”,
     "addTime":"添加时间 例如 2017-08-02 03:36:22”,
     "updateTime": "更新时间 例如 2017-08-02 03:36:22”
     }]
     }</p>*/

    public InsuranceList data;

    /**
     * Holds one page of insurances. In each entry, images and imagesDisplay are single strings
     * that list several links.
     */
    public static class InsuranceList {
        public List<Insurances> insurances;
    }
}
