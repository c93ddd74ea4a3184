/*
 * Validates user input fields. On the first rule that fails, it shows a short Toast giving the
 * reason and returns false; true means the value passed. Checks test for emptiness first and then
 * apply a format or length rule where there is one, so an empty value never reaches
 * FormatValidater. The format rules live in FormatValidater; this class only picks the message.
 */
package com.dradetor.framework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradetor.framework.R;

public class ParamChecker {

	/**
	 * Phone number check with fixed resource messages; the overload below takes messages supplied
	 * by the caller.
	 */
	public static boolean checkPhoneNum(Context context, String phoneNum) {
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(context, R.string.need_phone, Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (!FormatValidater.isMobileNum(phoneNum)) {
			Toast.makeText(context, R.string.wrong_phone, Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	/**
	 * 手机号或企业ID的校验
	 *
	 * @param context
	 * @param phoneNum
	 * @return
	 */
	public static boolean checkPhoneNumOrCompanyId(Context context,
												   String phoneNum) {
		// Empty input is rejected first. After that the value passes if it matches either the
		// mobile-number format or the company-id format.
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(context, R.string.need_phone_company_id,
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (!FormatValidater.isMobileNum(phoneNum)
				&& !FormatValidater.isCompanyId(phoneNum)) {
			Toast.makeText(context, R.string.wrong_phone_company_id,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Same rules as checkPhoneNum, but shows the caller's own strings.
	 */
	public static boolean checkPhoneNum(Context context, String phoneNum, String emptyTip,
										String wrongTip) {
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(context, emptyTip, Toast.LENGTH_SHORT).show();
			return false;
		} else if (!FormatValidater.isMobileNum(phoneNum)) {
			Toast.makeText(context, wrongTip, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Requires a non-empty password of 6 to 20 characters inclusive. For example, "abc12" (5
	 * characters) fails with pwd_len_error and "abc123" passes. No character rules apply.
	 */
	public static boolean checkPassword(Context context, String passwd) {
		if (TextUtils.isEmpty(passwd)) {
			Toast.makeText(context, R.string.input_pwd, Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (passwd.length() < 6 || passwd.length() > 20) {
			Toast.makeText(context, R.string.pwd_len_error, Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	/**
	 * Only checks that the old password is present; unlike checkNewPassword, there is no length
	 * rule.
	 */
	public static boolean checkOldPassword(Context context, String passwd) {
		if (TextUtils.isEmpty(passwd)) {
			Toast.makeText(context, R.string.input_old_pwd, Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	/**
	 * Same 6-to-20-character rule as checkPassword, with messages worded for a new password.
	 */
	public static boolean checkNewPassword(Context context, String passwd) {
		if (TextUtils.isEmpty(passwd)) {
			Toast.makeText(context, R.string.input_new_pwd, Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (passwd.length() < 6 || passwd.length() > 20) {
			Toast.makeText(context, R.string.new_pwd_len_error,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Empty codes and codes that FormatValidater.isSmsCode rejects get different messages.
	 */
	public static boolean checkSmsCode(Context context, String sms_code) {
		if (TextUtils.isEmpty(sms_code)) {
			Toast.makeText(context, R.string.need_smscode, Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (!FormatValidater.isSmsCode(sms_code)) {
			Toast.makeText(context, R.string.need_valid_smscode,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
