/*
 * Response whose data holds an ArrayList of LJContactListItem contacts.
 */
package com.dradetor.framework.bean;

import java.util.ArrayList;

public class ContactsListRsp extends BaseResponse {

	public ContactListData data;

	public static class ContactListData {
		public ArrayList<LJContactListItem> contactList;
	}
}
