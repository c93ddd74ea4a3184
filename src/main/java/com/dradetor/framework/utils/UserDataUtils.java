/*
 * Static helpers that save and read single user values. Each store/get pair writes and reads one
 * fixed key through PrefHelper.getInstance(context). Nothing is cached here, so every getter goes
 * back to PrefHelper. When a key was never written, the getters supply a default: false for the
 * login flag, -1 for the auth, league and big-customer statuses, 0 for the push time and type, and
 * an empty string for text values. A store only matches its getter while both use the identical
 * key string, so changing either string leaves values saved earlier unreachable.
 */
package com.dradetor.framework.utils;

import android.content.Context;

public class UserDataUtils {
	// 用户真实登录状态
	public static void clearLoginStatus(Context context){
		// Writes false under the same key that storeLoginStatus sets to true, so after this
		// loginStatusChanged reads false, just as it does before anything was stored.
		PrefHelper.getInstance(context).storePref("user_real_login_status_changed_wsq", false);
	}
	
	public static void storeLoginStatus(Context context) {
		PrefHelper.getInstance(context).storePref("user_real_login_status_changed_wsq", true);
	}
	
	public static boolean loginStatusChanged(Context context) {
		// With false as the default, a never-stored flag and a cleared flag look the same to
		// callers.
		return PrefHelper.getInstance(context).getBoolean("user_real_login_status_changed_wsq",false);
	}

	// 真实姓名
	public static void storeUserRealName(Context context, String strRealName) {
		PrefHelper.getInstance(context).storePref("user_real_name_wsq", strRealName);
	}

	public static String getUserRealName(Context context) {
		// The default passed is an empty string, so callers cannot tell an unset name from a name
		// stored as empty.
		return PrefHelper.getInstance(context).getString("user_real_name_wsq", "");

	}

	// 用户图标
	public static void storeUserIcon(Context context, String icon) {
		PrefHelper.getInstance(context).storePref("user_user_icon_wsq", icon);
	}

	public static String getUserIcon(Context context) {
		return PrefHelper.getInstance(context).getString("user_user_icon_wsq","");
	}

	// 用户所在企业名称
	public static void storeUserCompany(Context context, String companyName) {
		PrefHelper.getInstance(context).storePref("user_user_comapny_name_wsq", companyName);
	}

	public static String getUserCompany(Context context) {
		return PrefHelper.getInstance(context).getString("user_user_comapny_name_wsq","");
	}

	
	// 用户实名认证状态，未存储时为 -1
	public static void storeUserNameAuth(Context context, int authStatus) {
		PrefHelper.getInstance(context).storePref("user_user_name_auth_wsq", authStatus);
	}

	public static int getUserNameAuth(Context context) {
		// -1 stands for "never stored" here and in the other auth getters, so real status values
		// must avoid -1 to stay distinguishable.
		return PrefHelper.getInstance(context).getInt("user_user_name_auth_wsq", -1);
	}
	
	// 用户企业认证状态，未存储时为 -1
	public static void storeUserCompanyAuth(Context context, int authStatus) {
		PrefHelper.getInstance(context).storePref("user_user_compnay_auth_wsq", authStatus);
	}

	public static int getUserCompanyAuth(Context context) {
		return PrefHelper.getInstance(context).getInt("user_user_compnay_auth_wsq", -1);
	}

	
	// 用户车主认证状态，未存储时为 -1
	public static void storeUserCarAuth(Context context, int authStatus) {
		PrefHelper.getInstance(context).storePref("user_user_car_auth_wsq", authStatus);
	}

	public static int getUserCarAuth(Context context) {
		return PrefHelper.getInstance(context).getInt("user_user_car_auth_wsq", -1);
	}

	// 用户诚信认证状态，未存储时为 -1
	public static void storeUserHonestAuth(Context context, int authStatus) {
		PrefHelper.getInstance(context).storePref("user_user_honest_auth_wsq", authStatus);
	}

	public static int getUserHonestAuth(Context context) {
		return PrefHelper.getInstance(context).getInt("user_user_honest_auth_wsq", -1);
	}

	// 用户所在企业联盟状态，未存储时为 -1
	public static void storeUserLeagueAuth(Context context, int authStatus) {
		PrefHelper.getInstance(context).storePref("user_comapny_league_auth_wsq", authStatus);
	}

	public static int getUserLeagueAuth(Context context) {
		return PrefHelper.getInstance(context).getInt("user_comapny_league_auth_wsq", -1);
	}
	
	
	// 卡朋圈最后推送消息
	public static void storeUserKPQLastPushMessage(Context context,String messId){
		// The id, time and type of the last push message are kept under three separate keys,
		// written by three separate calls. Keeping them consistent is up to the caller, who must
		// store all three together.
		PrefHelper.getInstance(context).storePref("user_kapengquan_last_push_message", messId);
	}
	
	public static String getUserKPQLastPushMessage(Context context){
		return PrefHelper.getInstance(context).getString("user_kapengquan_last_push_message","");
	}
	
	// 卡朋圈最后推送消息时间
	public static void storeUserKPQLastPushMessageTime(Context context,long messTime){
		PrefHelper.getInstance(context).storePref("user_kapengquan_last_push_message_time", messTime);
	}
	
	public static long getUserKPQLastPushMessageTime(Context context){
		// 0L doubles as "no time stored", so callers comparing times should treat 0 as unset.
		return PrefHelper.getInstance(context).getLong("user_kapengquan_last_push_message_time",0L);
	}
	
	// 卡朋圈最后推送消息类型
	public static void storeUserKPQLastPushMessageType(Context context,int messType){
		PrefHelper.getInstance(context).storePref("user_kapengquan_last_push_message_type", messType);
	}
	
	public static int getUserKPQLastPushMessageType(Context context){
		return PrefHelper.getInstance(context).getInt("user_kapengquan_last_push_message_type",0);
	 }
	
	public static int getBigCustomer(Context context){
		// Shares its key with storeBigCustomer and returns -1 until that has been called.
		return PrefHelper.getInstance(context).getInt("user_big_customer", -1);
	}
	
	public static void storeBigCustomer(Context context,int isBigCustomer){
		PrefHelper.getInstance(context).storePref("user_big_customer", isBigCustomer);
	}
	
	public static String getInsuranceInfo(Context context){
	  return	PrefHelper.getInstance(context).getString("user_insurance_info", "");
	}
	
	public static void storeInsuranceInfo(Context context,String info){
		PrefHelper.getInstance(context).storePref("user_insurance_info", info);
	}
}
