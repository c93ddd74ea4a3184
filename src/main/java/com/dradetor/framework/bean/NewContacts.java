/*
 * Holds one contact request between an owner uid and requestUid. It carries names, avatars, a
 * remark and a status code from the STATUS_REQUEST_ constants.
 */
package com.dradetor.framework.bean;

public class NewContacts {
	// 状态 0 待同意 1 已发送请求 2 已拒绝 10 未处理 11 申请通过
	public static final int STATUS_REQUEST_WAIT_TO_AGREEN = 0;
	public static final int STATUS_REQUEST_WAIT_AGREEN = 1;
	public static final int STATUS_REQUEST_DENY = 2;
	public static final int STATUS_REQUEST_NO_DEAL = 10;
	public static final int STATUS_REQUEST_PASS = 11;
	
	public long id;
	public long uid;  // 拥有者id
	public String name;
	public String uidName;
	public String requestUidHead; // 缩略图
	public String requestUidHead300; //原图
	public String uidHead;  //缩略图
	public String uidHead300; //原图
	public long requestUid;
	public String requestRemark; // 请求备注
	/**
	 * Starts at -1, which matches none of the status constants, so an unassigned request has no
	 * known state.
	 */
	public int status = -1; // 状态
	public long createTime;
	public long updateTime;
}
