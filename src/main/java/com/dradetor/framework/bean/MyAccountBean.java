/*
 * Models the account response, where data holds pay password state, balance, card count, default
 * card and agreement texts. MyAccountInfo is Parcelable so it can travel in an Android Parcel.
 * writeToParcel and the Parcel constructor must stay in step, field for field.
 */
package com.dradetor.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * 我的账户Bean
 */

public class MyAccountBean extends BaseResponse {

    //{"code":0,"data":{"fitPwd":false,"balance":"0.0E-8","bankSize":0,"defaultBank":null},"message":"操作成功"}
    public MyAccountInfo data;

    public static class MyAccountInfo implements Parcelable {

        public boolean fitPwd;//用户账户是否设定支付密码:true:设定过,false没有设定
        public BigDecimal balance;//用户可用余额
        public int bankSize;//用户可用绑定银行卡
        public BankCardInfo defaultBank;//用户绑定的默认银行卡
        public String agreement; // 充值提现用户协议
        public String support;  // 各家银行卡支持情况

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes six values in a fixed order. The boolean goes as a byte, while BigDecimal and
            // BankCardInfo go through Java serialization. Any new field must be added at the same
            // position here and in the Parcel constructor.
            dest.writeByte(this.fitPwd ? (byte) 1 : (byte) 0);
            dest.writeSerializable(this.balance);
            dest.writeInt(this.bankSize);
            dest.writeSerializable(this.defaultBank);
            dest.writeString(this.agreement);
            dest.writeString(this.support);
        }

        public MyAccountInfo() {
        }

        protected MyAccountInfo(Parcel in) {
            // Reads in exactly the write order, and any nonzero byte becomes true. Reading out of
            // order would hand the wrong bytes to each field.
            this.fitPwd = in.readByte() != 0;
            this.balance = (BigDecimal) in.readSerializable();
            this.bankSize = in.readInt();
            this.defaultBank = (BankCardInfo) in.readSerializable();
            this.agreement = in.readString();
            this.support = in.readString();
        }

        /**
         * Parcel readers use CREATOR to rebuild instances through the Parcel constructor and to
         * size typed arrays.
         */
        public static final Parcelable.Creator<MyAccountInfo> CREATOR = new Parcelable
                .Creator<MyAccountInfo>() {
            @Override
            public MyAccountInfo createFromParcel(Parcel source) {
                return new MyAccountInfo(source);
            }

            @Override
            public MyAccountInfo[] newArray(int size) {
                return new MyAccountInfo[size];
            }
        };
    }


}
