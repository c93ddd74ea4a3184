/*
 * Plain mutable holder for one message's fields, with no database logic.
 */
package com.dradetor.burro_driver.db;

public class MessageItem {
	public long id;
	
	public String title, desc;
	
	public long sendTime;
	
	public int type;

	public int status;
	
	public String ext;
}
