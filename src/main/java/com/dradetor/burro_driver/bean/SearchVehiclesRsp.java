/*
 * Response for a vehicle search: data holds one page of VehiclesVoItem rows, a count and a hasNext
 * flag for paging; each item exposes its fields both publicly and through getters.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

import java.util.ArrayList;

public class SearchVehiclesRsp extends BaseResponse {

	public Data data;

	/**
	 * Inner, non-static class; building one needs an enclosing SearchVehiclesRsp.
	 */
	public class Data {
		/**
		 * The list can be null or empty; hasNext, not the list size, says whether more rows
		 * follow.
		 */
		public ArrayList<VehiclesVoItem> vehiclesVoList;
		public int count;
		public boolean hasNext;
	}

	/**
	 * Inner, non-static item class; its fields are public, so reading a field directly and calling
	 * its getter give the same value.
	 */
	public class VehiclesVoItem {

		public long driverId;
		public String driverPhone;
		public String driverName;
		public boolean realNameAuth;

		public String vehicleNumber;
		public boolean vehicleNumberAuth;

		public boolean backFlag;

		public String evaluationTimes;
		public String callTimes;
		public String img;
		public String imgSmall;

		public String vehicleAddress;
		public String vehicleType;
		public String vehicleLength;
		public String driverImg;
		public String driverImaSmall;
		public boolean isHonest;
		public ArrayList<String> cities;
		public long distance;
		/**
		 * Each getter returns its field with no computation or default, so an unset String comes
		 * back as null and an unset number as 0.
		 */
		public long getDriverId() {
			return driverId;
		}

		public String getDriverName() {
			return driverName;
		}

		public String getDriverPhone() {
			return driverPhone;
		}

		public String getVehicleNumber() {
			return vehicleNumber;
		}

		public boolean isRealNameAuth() {
			return realNameAuth;
		}

		public boolean isVehicleNumberAuth() {
			return vehicleNumberAuth;
		}

		public String getEvaluationTimes() {
			return evaluationTimes;
		}

		public String getVehicleType() {
			return vehicleType;
		}

		public String getVehicleLength() {
			return vehicleLength;
		}

		public String getVehicleAddress() {
			return vehicleAddress;
		}

		public boolean isBackFlag() {
			return backFlag;
		}

		public String getCallTimes() {
			return callTimes;
		}

		public String getImg() {
			return img;
		}

		public String getImgSmall() {
			return imgSmall;
		}

		/**
		 * Named getIsHonest rather than isHonest, so bean tools that expect the usual boolean
		 * getter name won't map it to the isHonest property.
		 */
		public boolean getIsHonest() {
			return isHonest;
		}

		/**
		 * Returns the list itself, not a copy, so a caller that changes it also changes this item.
		 */
		public ArrayList<String> getCities() {
			return cities;
		}

		public long getDistance() {
			return distance;
		}
	}

}
