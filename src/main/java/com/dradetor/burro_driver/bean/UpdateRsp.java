/*
 * Response for an update check: data carries a downloadUrl and a version string.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

public class UpdateRsp extends BaseResponse {
	
	public Data data;
	public static class Data{
		public  String downloadUrl;
		public  String version;
	}
}
