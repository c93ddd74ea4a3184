/*
 * Holds one nearby goods item as four strings: picture URL, description, price and name.
 */
package com.dradetor.burro_driver.bean;

/**
 * 车辆周边商品信息
 */
public class CarSurroundGoodsBean {
    public String mGoodPicUrl;
    public String mGoodDesc;
    public String mGoodPrice;
    public String mGoodName;

    @Override
    public String toString() {
        // Builds a debug string from the description, price and picture URL, each single-quoted; a
        // null field prints as null.
        return "CarSurroundGoodsBean{" +
                "mGoodDesc='" + mGoodDesc + '\'' +
                ", mGoodPrice='" + mGoodPrice + '\'' +
                ", mGoodPicUrl='" + mGoodPicUrl + '\'' +
                '}';
    }
}
