/*
 * A contact-list response: data holds an ArrayList of RegBean, each with a user id, phone, name
 * and kpqId.
 */
package com.dradetor.framework.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RegKpqBean extends BaseResponse {
	public RegUserList data;

	/**
	 * This class is not static, so an instance needs an enclosing RegKpqBean.
	 */
	public class RegBean implements Serializable {
		public long userId;
		public String contactPhone;
		public String contactName;
		public String kpqId;
	}

	public static class RegUserList {
		public ArrayList<RegBean> contactList;
	}
}
