/*
 * User profile response: its static Data holds name, points, balance, order counts, license and
 * vehicle images, authentication states and an honesty flag.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

public class UserInfoRsp extends BaseResponse {
	
	public Data data;
	public static class Data{
		public String name;
		public int point;//车圈积分
		/**
		 * The integer balance and balanceStr are sent separately; this class never derives one
		 * from the other.
		 */
		public int balance;//余额
		public String balanceStr;
        public int historyOrderCount;//历史订单
        /**
         * allOrderCount is a separate field; nothing here requires it to equal historyOrderCount
         * plus currentOrderCount.
         */
        public int allOrderCount;
        public String phone;
        public int currentOrderCount;//当前订单
		public int excellentBalance;
		public String driverLicenseImg;
		public String driverLicenseImgSmall;
		/**
		 * driverAuth and carAuth are raw ints with no range enforced in this class.
		 */
		public int driverAuth;
		public int carAuth;
		public String carLicense;
		public String carLicenseImg;
		public String carLicenseImgSmall;
		public String companyName;
		public String img;
		public String imgSmall;
		public boolean isHonest;
	}
}
