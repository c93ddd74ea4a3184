/*
 * Serializable record of a contact group: its ids, name, contact count, and creation and update
 * times.
 */
package com.dradetor.framework.bean;

import java.io.Serializable;

public class ContactGroup implements Serializable {
	public long id;
	public long ownerId;
	public String name;
	public int contactCount;
	public long createTime;
	public long updateTime;
	
}
