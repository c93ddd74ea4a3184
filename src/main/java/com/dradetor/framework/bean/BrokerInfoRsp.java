/*
 * Models a broker profile response whose payload sits two levels deep, at data.data. That payload
 * holds ratings, counts, company details, auth flags, an evaluation list and config name/value
 * pairs. BrokerInfo is the shared evaluation item: its star, ownerName, time, addresses and detail
 * are protected and read only through getters, while its other fields are public.
 */
package com.dradetor.framework.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BrokerInfoRsp extends BaseResponse {

    /**
     * Reach the profile as data.data, because Data1 only wraps it; either level is null when
     * nothing was assigned.
     */
    public Data1 data;

    public static class Data1 {
        public Data data;
    }

    public static class Data implements Serializable {
        public float star;
        public String name;
        public double robPrice;
        public String phone;
        public String head;
        public String headSmall;
        public ArrayList<BrokerInfo> evaluates;
        public String orderId;
        /**
         * grade and goldFlag keep -1 unless a value is assigned, so callers can tell an absent
         * value from a real 0.
         */
        public int grade = -1;
        public int goldFlag = -1;
        public int robNum;// 抢单数量
        public int robOkNum;// 成交数量
        public int favorVehicleNum;
        public int responseTime;
        public String companyName;
        public String companyAddress;
        public String companyCity;
        public String companyProvince;
        public String companyCounty;
        public String robOkRate;
        public int monthRobOkNum;
        public int credit;
        public boolean realNameAuth;
        public boolean companyLicenseAuth;
        public boolean joinAuth;
        public ArrayList<ConfigItem> configItem;
    }

    public static class BrokerInfo {
        protected float star;
        protected String ownerName;
        protected String time;
        protected String startAddress;
        protected String endAddress;
        protected String detail;
        public String head;
        public String headSmall;
        public int isAnon;
        public long createTime;
        public int id;
        public String orderid;
        public long updateTime;
        public int type;
        public long brokerId;

        public BrokerInfo() {

        }

        public String getName() {
            return ownerName;
        }

        public float getStar() {
            return star;
        }

        public String getRemark() {
            return detail;
        }


        /**
         * Joins start and end with a hyphen. A null side prints as the text null: start "A" with a
         * null end gives "A-null".
         */
        public String getLine() {
            return startAddress + "-" + endAddress;
        }

        public String getTime() {
            return time;
        }

        /**
         * True only when isAnon is exactly 1; 0 or any other value reads as not anonymous.
         */
        public boolean isAnon() {
            return isAnon == 1;
        }
    }

    public static class ConfigItem {
        public String name;
        public String value;
    }
}
