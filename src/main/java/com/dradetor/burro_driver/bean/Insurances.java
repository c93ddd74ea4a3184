package com.dradetor.burro_driver.bean;

import java.io.Serializable;

public class Insurances implements Serializable {
    /**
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
     * */
    public int id;
    public String name;
    public String brand;
    /**
     * images and imagesDisplay each hold three links in one string, as in the sample
     * xx/1.png、xx/2.png、xx/3.png.
     */
    public String images;
    /**
     * insureSum and price are strings, documented as values between 0 and 100. Parse them before
     * comparing or adding.
     */
    public String insureSum;
    public String price;
    public String insurant;
    public String readme;
    public String buyProcess;
    public String insurProcess;
    /**
     * Both times are formatted text such as "yyyy-MM-dd HH:mm:ss", not epoch numbers.
     */
    public String addTime;
    public String updateTime;
    public String imagesDisplay;

    @Override
    public String toString() {
        return "Insurances{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", brand='" + brand + '\'' +
                ", images='" + images + '\'' +
                ", insureSum='" + insureSum + '\'' +
                ", price='" + price + '\'' +
                ", insurant='" + insurant + '\'' +
                ", readme='" + readme + '\'' +
                ", buyProcess='" + buyProcess + '\'' +
                ", insurProcess='" + insurProcess + '\'' +
                ", addTime='" + addTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", imagesDisplay='" + imagesDisplay + '\'' +
                '}';
    }
}
