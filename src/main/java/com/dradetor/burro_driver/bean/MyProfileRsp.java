package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

/**
 * 我的头像请求返回bean
 */
public class MyProfileRsp extends BaseResponse {

    /** data可能为 { img, imgSmall, carLoad, driverAuth, carLength, qq, carType, phone, carLicenseImg, carPhone,
     *               carLicenseImgSmall, carLicense, companyName, drivingLicenseImgSmall, drivingLicenseImg, name }
     */
    public Data data;

    /**
     * Covers driver, vehicle and contact details. driverAuth is an int, so it reads 0 when unset.
     * carLoad and carLength are strings and must be parsed before any arithmetic. Image fields
     * come in pairs with a Small thumbnail.
     */
    public static class Data {
        /**头像图片*/
        public String img;
        /**头像右上角小图片*/
        public String imgSmall;
        /**名字*/
        public String name;
        /**实名认证状态*/
        public int driverAuth;
        /**qq*/
        public String qq;
        /**驾驶证照片*/
        public String carLicenseImg;
        /**carLicenseImgSmall*/
        public String carLicenseImgSmall;
        /**carHeadSmall*/
        public String carHeadSmall;
        /**carHead*/
        public String carHead;
        /**车辆载重*/
        public String carLoad;
        /**车辆长度*/
        public String carLength;
        /**车辆类型*/
        public String carType;
        /**carLicense*/
        public String carLicense;
        /**货车联系人电话*/
        public String carPhone;
        /**公司名称*/
        public String companyName;
        /**手机*/
        public String phone;
        /**drivingLicenseImgSmall*/
        public String drivingLicenseImgSmall;
        /**drivingLicenseImg*/
        public String drivingLicenseImg;
    }

}
