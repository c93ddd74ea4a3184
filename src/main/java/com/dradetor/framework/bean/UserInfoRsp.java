/*
 * A response whose data nests one UserInfo inside UserInfoData.
 */
package com.dradetor.framework.bean;

public class UserInfoRsp extends BaseResponse {
	public UserInfoData data;

	public static class UserInfoData {
		public UserInfo userInfo;
	}
}
