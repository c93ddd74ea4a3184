package com.dradetor.framework.bean;

import java.util.List;

public class NewContactsRsp extends BaseResponse {

	public NewContactsList data;

	/**
	 * Nested JSON: data.requestList.
	 */
	public static class NewContactsList {
		public List<NewContacts> requestList;
	}
}
