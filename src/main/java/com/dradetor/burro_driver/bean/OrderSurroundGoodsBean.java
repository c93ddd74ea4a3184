/*
 * Holds one nearby goods order entirely as strings: icon URL, description, unit price, count,
 * order time, total, pay state, and confirm and cancel values. No arithmetic on price or count
 * happens in this class.
 */
package com.dradetor.burro_driver.bean;

/**
 * 订单周边商品信息
 */
public class OrderSurroundGoodsBean {
    //商品图片地址
    public String mGoodIconUrl;
    //商品描述
    public String mGoodDesc;
    //商品价格
    public String mGoodPrice;
    //商品购买数量
    public String mGoodCount;
    //下单时间
    public String mOrderTime;
    //总价
    public String mTotalPrice;
    //支付状态
    public String mPayState;
    //确认订单
    public String mConfirm;
    //取消订单
    public String mCancel;

    /**
     * Lists all nine fields in declaration order, each single-quoted; a null field prints as null.
     */
    @Override
    public String toString() {
        return "OrderSurroundGoodsBean{" +
                "mGoodIconUrl='" + mGoodIconUrl + '\'' +
                ", mGoodDesc='" + mGoodDesc + '\'' +
                ", mGoodPrice='" + mGoodPrice + '\'' +
                ", mGoodCount='" + mGoodCount + '\'' +
                ", mOrderTime='" + mOrderTime + '\'' +
                ", mTotalPrice='" + mTotalPrice + '\'' +
                ", mPayState='" + mPayState + '\'' +
                ", mConfirm='" + mConfirm + '\'' +
                ", mCancel='" + mCancel + '\'' +
                '}';
    }
}
