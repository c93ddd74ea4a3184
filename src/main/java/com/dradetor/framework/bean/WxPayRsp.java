/*
 * A payment-request response whose data holds a WxPayInfo of app payment parameters, all strings.
 * WxPayInfo is Parcelable so it can pass between Android components, and its write and read
 * sequences must stay aligned.
 */
package com.dradetor.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WxPayRsp extends BaseResponse{

    public PayInfoRsp data;

    public static class PayInfoRsp {
        public WxPayInfo weixinAppReq;
    }

    public static class WxPayInfo implements Parcelable {
        public String appid;
        public String noncestr;
        public String weixinPackage;
        public String partnerid;
        public String prepayid;
        public String sign;
        public String timestamp;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // All seven fields are strings, written in declaration order. The Parcel constructor
            // reads them back in that same order, so any reordering must be made in both places.
            dest.writeString(this.appid);
            dest.writeString(this.noncestr);
            dest.writeString(this.weixinPackage);
            dest.writeString(this.partnerid);
            dest.writeString(this.prepayid);
            dest.writeString(this.sign);
            dest.writeString(this.timestamp);
        }

        /**
         * An empty constructor, for creating an instance without a parcel.
         */
        public WxPayInfo() {
        }

        protected WxPayInfo(Parcel in) {
            this.appid = in.readString();
            this.noncestr = in.readString();
            this.weixinPackage = in.readString();
            this.partnerid = in.readString();
            this.prepayid = in.readString();
            this.sign = in.readString();
            this.timestamp = in.readString();
        }

        /**
         * Android uses CREATOR to rebuild instances and arrays when unparceling.
         */
        public static final Creator<WxPayInfo> CREATOR = new Creator<WxPayInfo>() {
            @Override
            public WxPayInfo createFromParcel(Parcel source) {
                return new WxPayInfo(source);
            }

            @Override
            public WxPayInfo[] newArray(int size) {
                return new WxPayInfo[size];
            }
        };
    }
}
