/*
 * Boxes any object in a serializable holder; wrapping null gives null rather than an empty holder.
 */
package com.dradetor.framework.utils;

import java.io.Serializable;

public class DataWrapper implements Serializable {
	private static final long serialVersionUID = 2964070445162729606L;
	
	public Object data;
	
	public static DataWrapper wrap(Object data) {
		DataWrapper wrapper;
		if (data == null) {
			wrapper = null;
		} else {
			wrapper = new DataWrapper();
			wrapper.data = data;
		}
		return wrapper;
	}
	
}
