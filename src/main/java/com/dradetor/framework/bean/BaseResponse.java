/*
 * Base for response beans: every subclass inherits the code and message fields.
 */
package com.dradetor.framework.bean;

/**
 * http结果基础类.
 *
 */

public class BaseResponse {

	public int code;

	public String message;
}
