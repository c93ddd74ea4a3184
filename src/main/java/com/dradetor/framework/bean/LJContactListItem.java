package com.dradetor.framework.bean;

import java.io.Serializable;

public class LJContactListItem implements Serializable {
	public long id;
	public long uid; // 拥有者id
	public long uidRole; // 拥有者角色
	public String contactName;
	public String contactUidHead; //缩略图
	public String contactUidHead300; //原图
	public String contactPhone;
	public int contactUidRole; // 联系人角色
	public long contactUid; //底层uid
	public String namePinyin; // 姓名拼音
	
	public String uidHead;
	public String uidHead300;
	
	public long updateTime;
	
	/**
	 * 手机状态 0 正常 1 被删掉了 2 被加入黑名单了
	 */
	public long phoneStatus;
	
	/**
	 * 联系人来源 0 app 1 通讯录 2 交易 3 跟车
	 */
	public long source;
	
	/**
	 * Enum values match the numbers in source; compare with getValue(), not ordinal(). source is a
	 * long, so the int widens in the comparison.
	 */
	public enum Source {
		APP(0), PHONE(1), TRADE(2), FOLLOW(3);
		private final int value;

		public int getValue() {
			return value;
		}

		Source(int value) {
			this.value = value;
		}
	}
	
	public long requestUidRole;
}
