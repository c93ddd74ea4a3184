/*
 * Sign-in response holding the user id and an authKey/authValue pair in its static Data payload.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

public class SignRsp extends BaseResponse {
	
	public Data data;
	public static class Data{
		public long userId;
		public String authKey;
		public String authValue;
	}
}
