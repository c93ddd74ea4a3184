/*
 * Response whose data field is a UserInfo, not a nested Data class.
 */
package com.dradetor.framework.bean;

public class JudgeContactsRsp extends BaseResponse {
	public UserInfo data;//用户信息
}
