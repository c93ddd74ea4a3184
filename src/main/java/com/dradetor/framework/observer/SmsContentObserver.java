package com.dradetor.framework.observer;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.dradetor.framework.utils.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信变化（注册在 content://sms/ 上），收到新短信时读取收件箱中最新的一条，
 * 从中取出验证码并回调 {@link #NotifyVerifyCode(String)}。
 */
public abstract class SmsContentObserver extends ContentObserver {
    private static final String TAG = "SmsContentObserver";

    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    /** 只处理最近两分钟内收到的短信，避免读到以前的验证码 */
    private static final long MAX_SMS_AGE = 2 * 60 * 1000L;

    /** 验证码：4到6位数字 */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    private final Activity mActivity;
    private String lastCode;

    public SmsContentObserver(Activity activity, Handler handler) {
        super(handler);
        this.mActivity = activity;
    }

    /**
     * 读到验证码时回调
     */
    public abstract void NotifyVerifyCode(String code);

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        String body = readNewestSmsBody();
        String code = getVerifyCode(body);
        if (code != null && !code.equals(lastCode)) {
            lastCode = code;
            NotifyVerifyCode(code);
        }
    }

    /**
     * 从短信内容中取出验证码
     *
     * @return 验证码，没有时返回null
     */
    public static String getVerifyCode(String smsBody) {
        if (smsBody == null) {
            return null;
        }
        Matcher matcher = CODE_PATTERN.matcher(smsBody);
        return matcher.find() ? matcher.group(1) : null;
    }

    private String readNewestSmsBody() {
        if (mActivity == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = mActivity.getContentResolver().query(SMS_INBOX,
                    new String[]{"body", "date"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                if (System.currentTimeMillis() - date > MAX_SMS_AGE) {
                    return null;
                }
                return cursor.getString(cursor.getColumnIndex("body"));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "read sms failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
