/*
 * Holds one page of goods listings: a page count plus GoodsItem entries, each with nested POI,
 * Remark, Location and Owner objects. Every GoodsItem field starts non-null, either as an empty
 * string or a fresh object. Its getters keep that promise by returning empty values whenever a
 * field has since been set to null. toOrder copies a subset of the fields into a separate Order,
 * turning the rob and goods-property strings into the Order's boolean and integer forms.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.bean.Owner;
import com.dradetor.framework.constant.GoodsProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 货物列表返回内容
 */
public class GoodsItemListBean extends BaseResponse {
    /**
     * "data": {
     * "pageTotal": “货物列表总页数 以每页数据20条计算”,
     * "list": [
     * {
     * "orderId": "订单Id",
     * "startAddress": "起始诞生地",
     * "endAddress": "结束诞生地",
     * "endPOI": {
     * "address": "详细地址",
     * "latitude": "纬度",
     * "longitude": "经度",
     * "city": "location city"
     * },
     * "startPOI": {
     * "address": "详细地址",
     * "latitude": "纬度",
     * "longitude": "经度",
     * "city": "location city"
     * },
     * "publishTime": "发布时间时间戳",
     * "sendTime": "起运时间时间戳",
     * "elapseTime": "超时时间时间调度",
     * "weight": "重量(吨)",
     * "volume": "重量(方)",
     * "mileage": "里程(KM)",
     * "remark": {
     * "type": "text或audio",
     * "remark": "备注或者语音url"
     * },
     * "expectCarType": "期望车型 1	平板以下、2	高栏以下	、3	箱货以下 4	集装箱以下 99 单车型不限，100 多车型不限(101, 102, 103组合)",
     * "owner": {
     * "ownerId": "货主id",
     * "ownerName": "货主名称", <--- 此处为真实名称 driverlicense
     * "ownerPhone": "手机号",
     * "ownerHeadImg": "头像url",
     * "companyName": "公司名称", <-- user_company_auth表
     * "realName": "realName",   <-昵称 mu_users
     * “driverlicense”：”真实名称”<-- user_driver_detail 表（此处返回空）
     * }
     * }
     * ]
     * }
     * </p>
     */

    public GoodsItemList data;

    /**
     * Page wrapper; list has no initializer, so it stays null unless the payload fills it.
     */
    public class GoodsItemList {
        public int pageTotal;
        public List<GoodsItem> list;
    }

    /**
     * 货物item信息类
     */
    public class GoodsItem implements Serializable {
        //        "orderId": "订单Id",
        public String orderId = "";
        //        "startAddress": "起始诞生地",
        public String startAddress = "";
        /**
         * startPoi, endPoi, startLocation, remark and owner start as fresh instances, so a newly
         * built item never holds null nested objects; the getters cover later null assignments.
         */
        public POI startPoi = new POI();
        //        "endAddress": "目的地",
        public POI endPoi = new POI();
        //        "publishTime": "发布时间时间戳",
        public long publishTime;
        //        "sendTime": "起运时间时间戳",
        public long sendTime;
        //        "elapseTime": "超时时间时间调度",
        public long elapseTime;
        //        "weight": "重量(吨)",
        public String weight = "";
        //        "volume": "重量(方)",
        public String volume;
        //        "mileage": "里程(KM)",
        public String mileage = "";
        //        "remark": {
        //            "type": "text或audio",
        //            "remark": "备注或者语音url"
        //        }
        public Remark remark = new Remark();
        //        "expectCarType": "期望车型 "1"一级,"2"二级,"3"三级,"4"四级",
        public String expectCarType = "";
        //        "owner": {
        //            "ownerName": "货主名称",
        //            "ownerPhone": "手机号",
        //            "ownerHeadImg": "头像url",
        //            "companyName": "公司名称",
        //            "realName": "ralName"
        //        }
        public Owner owner = new Owner();
        //        "whetherRob": "是否允许抢单 枚举值Value NoRob=1, RobOnly=2, Unlimited=3"
        public String whetherRob = "";
        // GoodsProperty(Weight="1", Foam="2")
        public String goodsProperty = "";
        /**
         * Plain-text destination, separate from endPoi.address; toOrder copies this field, not the
         * POI address.
         */
        public String endAddress = "";
        /**
         * Separate from startPoi: Location has no city field, and toOrder reads neither of them.
         */
        public Location startLocation = new Location();
        //type： 是否合作过； 是-HaveWorked=1 否-WorkWith = 0
        public String type = "";
        //是否即日达 是-NowAccomplish=1 否-NoNowAccomplish=0
        public String timeliness = "";


        /**
         * Non-static inner class, so each POI is tied to the GoodsItem that created it, including
         * the fallback made in getStartPoi and getEndPoi.
         */
        public class POI implements Serializable {
            /**
             * 详细地址
             */
            public String address = "";
            /**
             * 经度
             */
            public double longitude;
            /**
             * 纬度
             */
            public double latitude;

            public String city = "";

            /**
             * Returns an empty string for a null address, so callers need no null check.
             */
            public String getAddress() {
                return address == null ? "" : address;
            }

            /**
             * Coordinates are primitive doubles, so an unset value reads as 0.0 and cannot be told
             * apart from a real zero.
             */
            public double getLongitude() {
                return longitude;
            }

            public double getLatitude() {
                return latitude;
            }

            /**
             * Same null-to-empty rule as getAddress.
             */
            public String getCity() {
                return city == null ? "" : city;
            }
        }

        /**
         * Both fields default to empty, and their getters map a later null back to an empty
         * string.
         */
        public class Remark implements Serializable {
            /**
             * 备注信息
             */
            public String remark = "";

            /**
             * 信息类型 "text/audio/"
             */
            public String type = "";

            public String getRemark() {
                return remark == null ? "" : remark;
            }

            public String getType() {
                return type == null ? "" : type;
            }
        }

        /**
         * Same null-safe pattern as POI, without a city field.
         */
        public class Location implements Serializable {
            /**
             * 当前详细地址
             */
            public String address = "";
            /**
             * 经度
             */
            public double longitude;
            /**
             * 纬度
             */
            public double latitude;


            public String getAddress() {
                return address == null ? "" : address;
            }

            public double getLongitude() {
                return longitude;
            }

            public double getLatitude() {
                return latitude;
            }
        }

        /*****
         * 将GoodsItem 货物map actity 数据展示 所以只对 地图页面展示的数据进行转换
         *
         */
        public Order toOrder() {
            // Builds a new Order rather than reusing one, so later edits to the returned order do
            // not touch this item.
            Order order = new Order();
            order.sendTime = publishTime;
            order.startAddress = startAddress;
            order.endAddress = endAddress;

            order.expectCarType = expectCarType;
            order.elapseTime = elapseTime;
            // Reads the remark field directly rather than through getRemark, so remark must be
            // non-null when this runs.
            order.remark = remark.remark;
            // Any value other than NoRob, in any letter case, counts as robbable, including empty
            // or null: "norob" gives false and "Robed" gives true.
            order.isRob = !"NoRob".equalsIgnoreCase(whetherRob);
            // Copies the owner field by field into a new Owner, so the order never shares this
            // item's Owner; owner itself must be non-null here.
            order.owner = new Owner();
            order.owner.ownerName = owner.ownerName;
            order.owner.companyAuth = owner.companyAuth;
            order.owner.companyName = owner.companyName;
            order.owner.isFollow = owner.isFollow;
            order.owner.ownerHeadImg = owner.ownerHeadImg;
            order.owner.ownerId = owner.ownerId;
            order.owner.ownerPhone = owner.ownerPhone;
            order.owner.realName = owner.realName;
            order.owner.ownerId = owner.ownerId;
            order.type = type;
            order.weight = weight;
            order.volume = volume;
            order.orderId = orderId;
            // Only a case-insensitive match on the Weight constant's name selects Weight. Every
            // other value, including empty or null, falls back to Foam.
            order.goodsProperty = GoodsProperty.Weight.name().equalsIgnoreCase(goodsProperty) ? GoodsProperty.Weight.intValue() : GoodsProperty.Foam.intValue();
            return order;
        }

        /**
         * volume has no initializer, so it is null until set; this getter still returns an empty
         * string then.
         */
        public String getVolume() {
            return volume == null ? "" : volume;
        }

        public String getStartAddress() {
            return startAddress == null ? "" : startAddress;
        }

        public String getWeight() {
            return weight == null ? "" : weight;
        }

        public String getMileage() {
            return mileage == null ? "" : mileage;
        }

        public long getPublishTime() {
            return publishTime;
        }

        /**
         * When remark is null, returns a fresh empty Remark without storing it, so changes made to
         * that object are lost.
         */
        public Remark getRemark() {
            return remark == null ? new Remark() : remark;
        }

        /**
         * A null passed here is covered by getRemark but not by toOrder.
         */
        public void setRemark(Remark remark) {
            this.remark = remark;
        }

        public long getSendTime() {
            return sendTime;
        }

        public String getExpectCarType() {
            return expectCarType == null ? "" : expectCarType;
        }

        /**
         * Same unstored fallback as getRemark.
         */
        public Location getStartLocation() {
            return startLocation == null ? new Location() : startLocation;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        /**
         * Same unstored fallback as getRemark.
         */
        public POI getEndPoi() {
            return endPoi == null ? new POI() : endPoi;
        }

        /**
         * Same unstored fallback as getRemark.
         */
        public Owner getOwner() {
            return owner == null ? new Owner() : owner;
        }

        public String getWhetherRob() {
            return whetherRob == null ? "" : whetherRob;
        }

        /**
         * Only true changes state, setting Robed; false leaves the current value unchanged.
         * Returns this for chaining, and toOrder then maps Robed to isRob true.
         */
        public GoodsItem setWhetherRob(boolean whetherRob) {
            if (whetherRob) {
                this.whetherRob = "Robed";
            }
            return this;
        }

        public String getGoodsProperty() {
            return goodsProperty == null ? "" : goodsProperty;
        }

        public String getEndAddress() {
            return endAddress == null ? "" : endAddress;
        }

        public String getOrderId() {
            return orderId == null ? "" : orderId;
        }


        /**
         * Same unstored fallback as getRemark.
         */
        public POI getStartPoi() {
            return startPoi == null ? new POI() : startPoi;
        }

        public String getTimeliness() {
            return timeliness == null ? "" : timeliness;
        }
    }
}
