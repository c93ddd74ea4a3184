/*
 * Carries an order's route, number and payment amounts between Android components by implementing
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, because CREATOR relies on that order to rebuild instances.
 */
package com.dradetor.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderPayInfo implements Parcelable {

    /**
     * 起点
     */
    public String startAddress;
    /**
     * 终点
     */
    public String endAddress;
    /**
     * 订单号
     */
    public String orderNum;
    /**
     * 运费
     */
    public double price;
    /**
     * 运费 优惠之后的余额
     */
    public double payPrice;
    /**
     * 优惠劵金额
     */
    public String couponPrice;
    /**
     * 保险费用
     */
    public String insuranceExpectFee;
    /**
     * 保费
     */
    public String insuranceFree;


    /**
     * An empty constructor, so an instance can be built field by field before it is parceled.
     */
    public OrderPayInfo() {
    }


    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is three strings, two doubles, then three strings. The Parcel constructor
        // reads them back in exactly this order, so moving a field in only one of the two places
        // shifts every later value.
        dest.writeString(this.startAddress);
        dest.writeString(this.endAddress);
        dest.writeString(this.orderNum);
        dest.writeDouble(this.price);
        dest.writeDouble(this.payPrice);
        dest.writeString(this.couponPrice);
        dest.writeString(this.insuranceExpectFee);
        dest.writeString(this.insuranceFree);

    }

    protected OrderPayInfo(Parcel in) {
        this.startAddress = in.readString();
        this.endAddress = in.readString();
        this.orderNum = in.readString();
        this.price = in.readDouble();
        this.payPrice = in.readDouble();
        this.couponPrice = in.readString();
        this.insuranceExpectFee = in.readString();
        this.insuranceFree = in.readString();
    }

    public static final Parcelable.Creator<OrderPayInfo> CREATOR = new Parcelable.Creator<OrderPayInfo>() {
        @Override
        public OrderPayInfo createFromParcel(Parcel source) {
            return new OrderPayInfo(source);
        }

        @Override
        public OrderPayInfo[] newArray(int size) {
            return new OrderPayInfo[size];
        }
    };
}
