/*
 * Serializable goods record holding prices, category, supplier, id, name, image address strings,
 * stock and carriage. The shop list, detail and order page responses all reuse it.
 */
package com.dradetor.burro_driver.bean;

import java.io.Serializable;

/**
 * 商品信息
 */
public class Goods implements Serializable {

    /**
     * <p>"data": {
     * "goods": [
     * {"category":1,"supplier":"供应商/旗舰店名称","stock":1,"price":456,"carriage":30,"id":1,"images":"xxxxx,xxxxx","name":"爬带","rebatePrice":456}
     * ];
     */

    public double price;//: 销售价格
    public double rebatePrice;//: 优惠后的售价
    public int category;//: 分类ID
    public String supplier;//: 供应商/旗舰店名称
    public int id;//: 商品ID
    public String name;//: 商品名称
    /**
     * The image fields stay single strings; nothing in this class splits them into separate
     * addresses.
     */
    public String imagesStr;//: 商品大图地址，多个图片地址用半角逗号分隔。
    public String imagesSmallStr;//: 商品小图地址，多个图片地址用半角逗号分隔
    public String images;//: 商品大图地址，多个图片地址用半角逗号分隔。假如现多一张图 则是	"xxxxx,xxxxx,xxxxx"
    public int stock;//: 商品库存量
    public double carriage;//: 商品运费

    /**
     * Lists id, name, images, both prices, category, supplier and stock. Doubles print in Java's
     * default form, so a price of 456 shows as 456.0.
     */
    @Override
    public String toString() {
        return "Goods{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", images='" + images + '\'' +
                ", price=" + price +
                ", rebatePrice=" + rebatePrice +
                ", category=" + category +
                ", supplier='" + supplier + '\'' +
                ", stock=" + stock +
                '}';
    }
}
