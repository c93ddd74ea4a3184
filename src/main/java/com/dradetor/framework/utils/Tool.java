/*
 * Static helpers for Activity chores: opening the dialer (optionally logging an analytics event
 * through UMAnalyticsUtil), building an SMS intent, showing and hiding the soft keyboard,
 * decrypting response bytes with a session secret kept in PrefHelper, making random lowercase
 * strings, and asking the launcher for a home-screen shortcut. The methods share no state, and
 * each takes the Context or Activity it needs. Most of them catch and print any exception rather
 * than pass it on, so callers get no signal when an action fails.
 */
package com.dradetor.framework.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dradetor.framework.FrameworkApp;

public class Tool {
    private final static String TAG = "Tool";

    /**
     * 显示加载对话框
     *
     * @return
     */
    public static ProgressDialog showLoadingDialog(Context context) {
        // The dialog is already showing when it is returned, so the caller must keep the reference
        // in order to dismiss it.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("loadding");
        dialog.show();
        return dialog;
    }

    /**
     * 拨打电话
     */
    public static void dial(Context context, String phoneNum) {
        // A null or empty number does nothing. ACTION_DIAL only opens the dialer with the number
        // filled in, and the user still presses call. Any failure to start it, such as no app
        // handling the intent, is printed and swallowed.
        if (!TextUtils.isEmpty(phoneNum)) {
            try {
                Uri uri = Uri.parse("tel:" + phoneNum);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拨打电话
     */
    public static void dialForResult(Activity activity, String phoneNum, int requestCode) {
        // Same dialer flow as dial, started through the given Activity.
        if (!TextUtils.isEmpty(phoneNum)) {
            try {
                Uri uri = Uri.parse("tel:" + phoneNum);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void dialForResultWithFragment(Fragment fragment, String phoneNum, int requestCode) {
        // Delegates with the Fragment's host Activity. If the Fragment is detached, that host is
        // null, and the resulting exception is caught in the Context overload as long as the
        // number is non-empty.
        dialForResultWithFragment(fragment.getActivity(), phoneNum, requestCode);
    }

    public static void dialForResultWithFragment(Context context, String phoneNum, int requestCode) {
        if (!TextUtils.isEmpty(phoneNum)) {
            try {
                Uri uri = Uri.parse("tel:" + phoneNum);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上报用户打给车主的电话
     * @param phoneNum
     * @param user_id
     */
    public static void userCallCar(Context context, String phoneNum, long user_id) {
        // The event is recorded after dial returns even if the dialer failed to open, because dial
        // swallows its errors. An empty number skips both steps, since onEvent checks for it too.
        Tool.dial(context, phoneNum);
        UMAnalyticsUtil.onEvent(context, phoneNum, user_id, "callCar");
    }

    /**
     * 上报用户直接拨打航运公司的电话
     * @param phoneNum
     * @param user_id
     */
    public static void userCallLine(Context context, String phoneNum, long user_id) {
        Tool.dial(context, phoneNum);
        UMAnalyticsUtil.onEvent(context, phoneNum, user_id, "callLineCompany");
    }

    /**
     * 上报司机直接拨打用户的电话
     * @param phoneNum
     * @param user_id
     */
    public static void driverCallUser(Context context, String phoneNum, long user_id) {
        Tool.dial(context, phoneNum);
        UMAnalyticsUtil.onEvent(context, phoneNum, user_id, "callOwner");
    }

    /**
     * 打给客服的电话
     */
    public static void callService(Context context) {
        try {
            // Dials a fixed service number with the same ACTION_DIAL flow as dial; there is no
            // emptiness check because the number is constant.
            Uri uri = Uri.parse("tel:" + "02000000000");
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取短信意图
     *
     * @param context
     * @param content 短信内容
     * @return
     */
    @SuppressLint("NewApi")
    public static Intent getSMSIntent(Context context, String content) {
        Intent sendIntent;
        // From API 19 a plain-text ACTION_SEND is built and, when a default SMS app is set, pinned
        // to that package. Older releases use ACTION_VIEW on an sms: URI with the body in the
        // sms_body extra. The intent is only built here; the caller must start it.
        if (Build.VERSION.SDK_INT >= 19) {//大于等于4.4
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
            sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, content);
            if (defaultSmsPackageName != null) {//手机中设置有默认信息application的packageName
                sendIntent.setPackage(defaultSmsPackageName);
            }
        } else {//4.4以下则调用系统短信
            sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("sms:"));
            sendIntent.putExtra("sms_body", content);
        }
        return sendIntent;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus returns null when no view has focus; the resulting exception is
            // caught, so the keyboard is then left as it is. HIDE_NOT_ALWAYS leaves open a
            // keyboard the user forced open.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyboard(Activity activity, EditText edit) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // Uses the given field's window token instead of the focused view, so it does not
            // depend on what currently holds focus.
            imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openInputWindow(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's state: it opens it when hidden but closes it
            // when it is already shown.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showKeyboard(Activity activity, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is a soft request the system may ignore, and the view generally needs
            // focus for the keyboard to appear.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte[] decrypt(byte[] data) {
        Context context = FrameworkApp.getAppContext();
        // The secret is read on every call, so a new or cleared session takes effect at once.
        // Without a secret, or for null data or arrays of 3 bytes or fewer, the input is returned
        // unchanged.
        String ss = PrefHelper.getInstance(context).getString("session_secret", null);
        if (data != null && data.length > 3) {
            if (!TextUtils.isEmpty(ss)) {
                LogUtil.d(TAG, "decrypt response data use secret[authValue]");
                data = CryptUtils.decrypt(context, data, ss);
            }
        }
        return data;
    }


    /**
     * 产生随机字符串
     *
     * @param n /产生的随机字符串的长度
     * @return
     */
    public static String getRandomStr(int n) {
        // Returns n lowercase ASCII letters; an n of 0 or less gives an empty string.
        String ranstr = getRandomString(n);
        return ranstr;
    }

    /**
     * 产生0到count之间(含count)的一个随机数
     *
     * @param count
     * @return
     */
    private static int getRandom(int count) {
        // Math.random lies in [0,1), and rounding the product gives a result from 0 to count
        // inclusive; for example, 0.99 * 25 = 24.75 rounds to 25.
        return (int) Math.round(Math.random() * (count));
    }

    /**
     * 产生随机字符串
     *
     * @param length
     * @return
     */
    private static String getRandomString(int length) {
        String base = "abcdefghijklmnopqrstuvwxyz";
        StringBuffer sb = new StringBuffer();
        int range = base.length();
        for (int i = 0; i < length; i++) {
            // Passing range - 1 (25) keeps the index within the 26 letters, because getRandom can
            // return its argument itself.
            sb.append(base.charAt(getRandom(range - 1)));
        }
        return sb.toString();
    }


    /**
     * 在桌面创建快捷方式
     *
     * @param ctx
     * @param icon
     * @param appName
     */
    public static void createShortCut(Context ctx, int icon, String appName) {
        // This is the launcher's install-shortcut broadcast, so whether a shortcut appears depends
        // on the launcher handling this action.
        Intent shortcutintent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 不允许重复创建
        shortcutintent.putExtra("duplicate", false);
        // 需要现实的名称
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        // 快捷图片
        Parcelable ico = Intent.ShortcutIconResource.fromContext(
                ctx.getApplicationContext(), icon);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, ico);
        // Tapping the shortcut fires this custom action with show_title_bar set; an activity must
        // handle the action for the shortcut to open anything.
        Intent intent = new Intent("com.dradetor.comm.main.action");
        intent.putExtra("show_title_bar", true);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        ctx.sendBroadcast(shortcutintent);
    }

}
