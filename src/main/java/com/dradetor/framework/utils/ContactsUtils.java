/*
 * Collects mobile-number contacts from the phone's contacts provider and from the SIM card into
 * name/number/photo-path string triples, inserts one fixed contact built from string resources,
 * and filters a previously stored triple list against a list of contact items. readContacts fills
 * one list with phone entries first, then SIM entries. Each triple holds the name at 0, the
 * trimmed number at 1 and, for phone contacts with a photo, the contact URI path at 2. The filter
 * step reads its input from the preference key "phone_contacts_list" and writes its result under a
 * second key.
 */
package com.dradetor.framework.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.LJContactListItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ContactsUtils {

	// 联系人显示名称
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	// 电话号码
	private static final int PHONES_NUMBER_INDEX = 1;
	// 头像ID
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	// 联系人的ID
	private static final int PHONES_CONTACT_ID_INDEX = 3;

	/**
	 * Returns a new list with no duplicates removed: a contact with several mobile numbers yields
	 * one triple per number, and a number stored on both phone and SIM appears twice.
	 */
	public static ArrayList<String[]> readContacts(Context context) {
		ArrayList<String[]> tempContactsList = new ArrayList<String[]>();

		getPhoneContacts(tempContactsList, context);
		getSIMContacts(tempContactsList, context);

		return tempContactsList;
	}

	/**
	 * 得到手机SIM卡联系人人信息
	 **/
	public static void getSIMContacts(ArrayList<String[]> tempContactsList,
			Context context) {

		ContentResolver resolver = context.getContentResolver();
		// 获取Sims卡联系人
		Uri uri = Uri.parse("content://icc/adn");
		// Only columns 0 and 1 are read from this cursor, so slot 2 of every SIM triple stays
		// null.
		String[] projection = { "display_name", // 联系人显示名称 0
				"data1", // 电话号码 1
				"photo_id",// 头像ID 2
				"contact_id" // 联系人的ID 3
		};
		// A failing query is printed and leaves the cursor null, so the method then adds nothing
		// to the list.
		Cursor phoneCursor = null;
		try {
			phoneCursor = resolver.query(uri, projection, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);

				// 去掉号码两边空格
				phoneNumber = FormatValidater.trimNumber(phoneNumber);

				// 去掉非手机号码
				if (!FormatValidater.isMobileNum(phoneNumber)) {
					continue;
				}
				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);
				if (TextUtils.isEmpty(contactName)) {
					continue;
				}
				// Length 3 keeps SIM entries the same shape as phone entries, which fill slot 2.
				String[] contacts = new String[3];
				contacts[0] = contactName;
				contacts[1] = phoneNumber;
				tempContactsList.add(contacts);
			}

			phoneCursor.close();
		}
	}

	public static void getPhoneContacts(ArrayList<String[]> tempContactsList,
			Context context) {
		ContentResolver resolver = context.getContentResolver();

		// 获取手机联系人
		String[] projection = { Phone.DISPLAY_NAME, // 0
				Phone.NUMBER, // 1
				Photo.PHOTO_ID,// 2
				Phone.CONTACT_ID // 3
		};
		Cursor phoneCursor = null;
		try {
			phoneCursor = resolver.query(Phone.CONTENT_URI, projection, null,
					null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);

				// 去掉号码两边空格
				phoneNumber = FormatValidater.trimNumber(phoneNumber);

				// 去掉非手机号码
				if (!FormatValidater.isMobileNum(phoneNumber)) {
					continue;
				}
				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);
				if (TextUtils.isEmpty(contactName)) {
					continue;
				}
				String[] contacts = new String[3];
				contacts[0] = contactName;
				contacts[1] = phoneNumber;

				// getLong returns 0 for a null column, so a contact without a photo has photoid 0
				// and gets no path.
				Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

				// 获取头像图标
				if (photoid > 0) {
					// photoid 大于0 表示联系人有头像
					Uri uri = ContentUris.withAppendedId(
							ContactsContract.Contacts.CONTENT_URI, contactid);

					// For contact id 42 this stores "/contacts/42", the path of the contact's URI
					// rather than of the photo itself.
					contacts[2] = uri.getPath();
				}
				tempContactsList.add(contacts);

			}

			phoneCursor.close();
		}
	}

	public static void saveLojiPhone(Context context) {
		Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		// Inserting empty values creates a bare raw contact; parseId takes its row id from the
		// returned URI, and the name and phone rows below are tied to it through RAW_CONTACT_ID.
		long _id = ContentUris.parseId(resolver.insert(uri, values));

		uri = Uri.parse("content://com.android.contacts/data");
		values.put(StructuredName.RAW_CONTACT_ID, _id);
		values.put(StructuredName.MIMETYPE,
				StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.GIVEN_NAME,
				context.getString(R.string.free_call_loji));
		resolver.insert(uri, values);
		
		// Cleared so the phone row does not inherit the name row's MIMETYPE and GIVEN_NAME.
		values.clear();
		values.put(Phone.RAW_CONTACT_ID, _id);
		values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		// 2 is the mobile type, Phone.TYPE_MOBILE.
		values.put(Phone.TYPE, "2");
		values.put(Phone.NUMBER,
				context.getString(R.string.free_call_loji_phone));

		resolver.insert(uri, values);
	}
	
	public static ArrayList storePhoneContactsListWithoutLJContacts(Context mContext,ArrayList<LJContactListItem> contactList){
		ArrayList<LJContactListItem> leftPhoneContactsList = new ArrayList<LJContactListItem>();
		// The stored string is turned back into an object by ObjectByteConvertUtil; an absent key
		// yields the empty default.
		Object phoneContactList = ObjectByteConvertUtil
				.string2Object(PrefHelper.getInstance(mContext)
						.getString(
								"phone_contacts_list",
								""));
		if (phoneContactList != null
				&& phoneContactList instanceof ArrayList) {
			@SuppressWarnings("unchecked")
			ArrayList<String[]> arraylist = (ArrayList<String[]>) phoneContactList;
			// An empty stored list, or one whose first element is not a String[], leaves the
			// result empty and writes nothing to preferences.
			if (arraylist.size() == 0
					|| !(arraylist.get(0) instanceof String[])) {
			} else {
				if (contactList == null) {
					contactList = new ArrayList<LJContactListItem>();
				}
				// Matching is exact string equality between a triple's number and each item's
				// contactPhone; a null contactList filters nothing out.
				Set<String> phoneNumbersInLJContactsList = new HashSet<String>(contactList.size());
				for(LJContactListItem bean : contactList){
					phoneNumbersInLJContactsList.add(bean.contactPhone);
				}
				for (String[] phoneContactItem : arraylist) {
					if(!phoneNumbersInLJContactsList.contains(phoneContactItem[1])){
						LJContactListItem temp = new LJContactListItem();
						temp.contactName = phoneContactItem[0];
						temp.contactPhone = phoneContactItem[1];
						temp.contactUidHead300 = phoneContactItem[2];
						leftPhoneContactsList.add(temp);
					}
				}
				PrefHelper.getInstance(mContext)
				.storePref(
						"phone_contacts_list_without_lj_contacts",
						ObjectByteConvertUtil.object2String(leftPhoneContactsList));
			}
		}
		// Returns the filtered list, or an empty list when no usable stored list was found.
		return leftPhoneContactsList;
	}

}
