/*
 * Response whose data holds an ArrayList of ContactGroup entries.
 */
package com.dradetor.framework.bean;

import java.util.ArrayList;

public class ContactsGroupListRsp extends BaseResponse {
	
	public ContactListData data;
	
	public static class ContactListData {
		public ArrayList<ContactGroup> groupList;
	}
}
