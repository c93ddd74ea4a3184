/*
 * Home page response whose data holds a broker count for the city and a list of AdInfo entries.
 * Each entry has a page URL, a description, an action URL and a statistics URL.
 */
package com.dradetor.framework.bean;

import java.util.List;

public class IndexAdListRsp extends BaseResponse {

	public Data data;

	public static class Data {
		public int cityBrokerNum;
		public List<AdInfo> adList;
	}

	public static class AdInfo {
		public String indexPageUrl;
		public String indexPageDesc;
		public String indexActionUrl;
		public String statisticsUrl;
	}
}
