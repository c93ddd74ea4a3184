/*
 * Profile of one user: identity, role, location, vehicle and company details, and contact
 * relationship. Its int codes are matched against the constants declared first.
 */
package com.dradetor.framework.bean;

import java.util.List;

public class UserInfo {
	/**
	 * Codes for idCardAuth, companyLicenseAuth and joinAuth. Those fields have no initializer, so
	 * they start at 0, AUTH_STATE_NONE.
	 */
	public static final int AUTH_STATE_NONE=0;
	public static final int AUTH_STATE_OK=1;

	/**
	 * Codes for role, which starts at -1 and so matches none of them until it is set.
	 */
	public static final int ROLE_OWNER = 0;// 货主
	public static final int ROLE_DRIVER = 1;// 车主
	public static final int ROLE_LOGISTICS_COMPANY = 2;// 物流公司
	public static final int ROLE_LOGISTICS_AGENT = 3;// 物流经纪人

	/**
	 * Codes for isContact, which starts at -1 and so matches neither of these.
	 */
	public static final int NOT_CONTACTS = 0; // 不是通讯录用户
	public static final int IS_CONTACTS = 1; // 是通讯录用户

	/**
	 * Codes for contactSource. No value 2 is defined, and the field starts at -1.
	 */
	public static final int CONTACTS_SOURCE_APP = 0; // 通过app认识的人
	public static final int CONTACTS_SOURCE_PHONE_BOOK = 1; // 通过手机通讯录认识的人
	public static final int CONTACTS_SOURCE_FOLLOW = 3; // 通过关注列表认识的人

	public long uid;
	/**
	 * 用户类型<br>
	 * 0：货主<br>
	 * 1：车主<br>
	 * 2：物流公司<br>
	 * 3：物流经纪人<br>
	 * 
	 * @see ROLE_OWNER , ROLE_DRIVER...
	 */
	public int role = -1;
	public String userName;
	public String phone;
	/**
	 * 用户实名认证状态<br>
	 * 
	 * @see AUTH_STATE_NONE,AUTH_STATE_OK
	 */
	public int idCardAuth;
	public String photoUrl;
	public double stars;
	public int isHonest;
	public double latitude;
	public double longitude;
	public String address;
	public long updateTime;
	public String vehicleLength;
	public String vehicleType;
	public String vehicleCapacity;
	public String vehicleNumber;
	public String vehiclePhoto;
	public int vehicleAuth;
	public String companyName;
	public String companyAddr;
	/**
	 * 公司资质认证状态<br>
	 * 
	 * @see AUTH_STATE_NONE,AUTH_STATE_OK
	 */
	public int companyLicenseAuth;
	/**
	 * 实名详情状态<br>
	 * 
	 * @see AUTH_STATE_NONE,AUTH_STATE_OK
	 */
	public int joinAuth;

	public List<String> favoriteCities;

	/**
	 * 是否是通讯录用户
	 * 
	 * @see NOT_CONTACTS , IS_CONTACTS
	 * */
	public int isContact = -1;
	public int contactSource = -1;
}
