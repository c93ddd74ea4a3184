/*
 * A response wrapper whose data carries one token string.
 */
package com.dradetor.framework.bean;

public class TokenKeyBean extends BaseResponse {

	/**
	 * token : TOKEN_PLACEHOLDER
	 */
	public Data data;

	public static class Data {
		public String token;
	}
}
