package com.dradetor.burro_driver.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.CompleteInfoActivity;
import com.dradetor.burro_driver.activity.ForgetPwd2Activity;
import com.dradetor.burro_driver.activity.ForgetPwdActivity;
import com.dradetor.burro_driver.activity.LoginActivity;
import com.dradetor.burro_driver.activity.MainActivity;
import com.dradetor.burro_driver.activity.Register2Activity;
import com.dradetor.burro_driver.activity.RegisterActivity;
import com.dradetor.burro_driver.activity.SetPwdActivity;
import com.dradetor.burro_driver.fragment.SmsCodeLoginFragment;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.framework.utils.Md5Util;
import com.dradetor.framework.view.DeletableEditText;
import com.dradetor.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Logging in with a password or an SMS code, registering and a forgotten password, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** The phone's SMS inbox: the newest message is the one the app's SmsContentObserver reads. */
    public static class SmsInbox extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance. While body is null, every
         * query returns an empty cursor.
         */
        static String body;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{"body", "date"});
            // One row stamped with the current time, so it counts as the newest message.
            if (body != null) c.addRow(new Object[]{body, System.currentTimeMillis()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** A short password is refused unsent; a wrong one gets the 2002 dialog; the right one opens MainActivity logged in. */
    /** The signed-in header is static and outlives the test's app; drop it so the next test starts logged out. */

    @Test
    public void logInWithPassword() throws Exception {
        StandInServer server = AppDriver.server();
        // The user must exist before the app starts and logs in.
        server.addUser("13800000002", Md5Util.getMD5String("secret22"));
        Activity login = AppDriver.startApp();
        System.out.println("SCREEN: " + AppDriver.screen(login));
        assertTrue(login instanceof LoginActivity);
        assertTrue(AppDriver.screen(login).contains("账号登录 | 验证码登录"));

        AppDriver.type(login, R.id.login_phone, "13800000002");
        AppDriver.type(login, R.id.login_pwd, "123");
        // Counted once for all three tries. The wrong password raises it by one, hence before + 1
        // further down.
        int before = AppDriver.count(Urls.LOGIN);
        AppDriver.click(login, R.id.btn_login);
        assertEquals("密码长度为6-20位", ShadowToast.getTextOfLatestToast());
        // Count unchanged: the short password was refused in the app, before any request.
        assertEquals(before, AppDriver.count(Urls.LOGIN));

        // Seven characters pass the length check, so this one reaches the server and is refused
        // there.
        AppDriver.type(login, R.id.login_pwd, "wrong22");
        AppDriver.click(login, R.id.btn_login);
        AppDriver.waitForRequest(Urls.LOGIN, before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户名或密码不正确", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // The dialog must be dismissed, or it would cover the next login.
        dialog.findViewById(R.id.negative_btn).performClick();
        AppDriver.idle(100);

        AppDriver.type(login, R.id.login_pwd, "secret22");
        AppDriver.click(login, R.id.btn_login);
        AppDriver.waitForRequest(Urls.LOGIN, before + 1);
        Activity main = AppDriver.followAll(login);
        assertTrue(main instanceof MainActivity);
        assertTrue(BurroApplication.getInstance().accountHelper.isLogin(main));
        // The userId the app keeps must be the one the server assigned.
        assertEquals(server.usersByPhone.get("13800000002").get("userId").getAsLong(),
                BurroApplication.getInstance().accountHelper.getUserId(main));
    }

    /** A number of the newer 16x/19x ranges is a mobile number, so the login goes out and succeeds. */
    @Test
    public void logInWithNineteenNumber() throws Exception {
        Activity main = AppDriver.logIn("19900000002", "secret22");
        assertTrue(main instanceof MainActivity);
        assertTrue(BurroApplication.getInstance().accountHelper.isLogin(main));
    }

    /** Code countdown, the SMS filling the code, a malformed code refused, then logged in by the code. */
    @Test
    public void logInWithSmsCode() throws Exception {
        StandInServer server = AppDriver.server();
        server.addUser("13800000003", Md5Util.getMD5String("secret33"));
        // Registered under authority "sms" before the app starts, so the app's SMS queries reach
        // SmsInbox.
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        Activity login = AppDriver.startApp();
        View page = smsPage(login);
        AppDriver.idle(100);
        type(page, R.id.login_phone, "13800000003");
        // A two-digit code fails the format check; the count below proves nothing was sent.
        type(page, R.id.login_smsCode, "12");
        int logins = AppDriver.count(Urls.LOGIN);
        click(page, R.id.btn_login);
        assertEquals("验证码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(logins, AppDriver.count(Urls.LOGIN));

        int sms = AppDriver.count(Urls.SMS);
        click(page, R.id.btn_sms_verify);
        AppDriver.waitForRequest(Urls.SMS, sms);
        // After one second the countdown reads "5Xs", e.g. "59s", and the button stays disabled.
        AppDriver.idle(1000);
        TextView codeButton = (TextView) page.findViewById(R.id.btn_sms_verify);
        assertFalse(codeButton.isEnabled());
        assertTrue(codeButton.getText().toString(), codeButton.getText().toString().matches("5\\ds"));

        String code = server.smsCodes.get("13800000003");
        // The message carries the code the server issued. notifyChange wakes the app's observer,
        // which then queries SmsInbox.
        SmsInbox.body = "【驴车司机】您的验证码是" + code + "，请勿告诉他人。";
        login.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        AppDriver.idle(100);
        assertEquals(code, ((DeletableEditText) page.findViewById(R.id.login_smsCode)).getText());
        // When the code arrives, the button's countdown label is gone.
        assertEquals("获取验证码", codeButton.getText().toString());

        click(page, R.id.btn_login);
        // `logins` still holds, since the malformed try sent nothing.
        AppDriver.waitForRequest(Urls.LOGIN, logins);
        Activity main = AppDriver.followAll(login);
        assertTrue(main instanceof MainActivity);
        assertTrue(BurroApplication.getInstance().accountHelper.isLogin(main));
    }

    /** For a phone not yet registered: the code leads to SetPwdActivity, a short password is refused, then registered. */
    @Test
    public void smsLoginOfNewPhoneRegisters() throws Exception {
        // No addUser: the phone is unknown to the server, so the code login leads to setting a
        // password.
        StandInServer server = AppDriver.server();
        Activity login = AppDriver.startApp();
        View page = smsPage(login);
        type(page, R.id.login_phone, "13800000013");
        int sms = AppDriver.count(Urls.SMS);
        click(page, R.id.btn_sms_verify);
        AppDriver.waitForRequest(Urls.SMS, sms);
        type(page, R.id.login_smsCode, server.smsCodes.get("13800000013"));
        click(page, R.id.btn_login);
        Activity setPwd = AppDriver.followAll(login);
        assertTrue(setPwd instanceof SetPwdActivity);
        System.out.println("SCREEN: " + AppDriver.screen(setPwd));

        int regs = AppDriver.count(Urls.REGISTER);
        // Five characters, one below the minimum of six.
        AppDriver.type(setPwd, R.id.password, "12345");
        AppDriver.click(setPwd, R.id.btn_register);
        assertEquals("密码长度为6-20位", ShadowToast.getTextOfLatestToast());
        assertEquals(regs, AppDriver.count(Urls.REGISTER));

        AppDriver.type(setPwd, R.id.password, "secret13");
        AppDriver.type(setPwd, R.id.invite_code, "ab13");
        AppDriver.click(setPwd, R.id.btn_register);
        AppDriver.waitForRequest(Urls.REGISTER, regs);
        Activity next = AppDriver.followAll(setPwd);
        assertTrue(next instanceof CompleteInfoActivity);
        JsonObject user = server.usersByPhone.get("13800000013");
        assertEquals(Md5Util.getMD5String("secret13"), user.get("password").getAsString());
        // Typed lower-case, held upper-case by the server.
        assertEquals("AB13", user.get("inviteCode").getAsString());
        assertTrue(BurroApplication.getInstance().accountHelper.isLogin(next));
    }

    /** "free register", an empty phone refused, the code, the agreement box required, registered, then the profile step. */
    @Test
    public void register() throws Exception {
        StandInServer server = AppDriver.server();
        Activity login = AppDriver.startApp();
        AppDriver.click(login, R.id.btn_free_register);
        Activity reg = AppDriver.followAll(login);
        assertTrue(reg instanceof RegisterActivity);
        System.out.println("SCREEN: " + AppDriver.screen(reg));

        int sms = AppDriver.count(Urls.SMS);
        // Empty phone: refused before any SMS request.
        AppDriver.click(reg, R.id.btn_next);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(sms, AppDriver.count(Urls.SMS));

        AppDriver.type(reg, R.id.register_phone, "13800000004");
        AppDriver.click(reg, R.id.btn_next);
        AppDriver.waitForRequest(Urls.SMS, sms);
        Activity reg2 = AppDriver.followAll(reg);
        assertTrue(reg2 instanceof Register2Activity);
        System.out.println("SCREEN: " + AppDriver.screen(reg2));
        // The phone typed on the first page must show on the second.
        assertTrue(AppDriver.screen(reg2).contains("13800000004"));

        AppDriver.type(reg2, R.id.register_sms, server.smsCodes.get("13800000004"));
        AppDriver.type(reg2, R.id.register_pwd, "secret44");
        AppDriver.type(reg2, R.id.invite_code, "ab44");
        int regs = AppDriver.count(Urls.REGISTER);
        AppDriver.click(reg2, R.id.btn_register);
        assertEquals("请阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        assertEquals(regs, AppDriver.count(Urls.REGISTER));

        ((CheckBox) reg2.findViewById(R.id.is_licence_cb)).performClick();
        // The box was ticked by the click above; without it the earlier try was refused unsent.
        AppDriver.click(reg2, R.id.btn_register);
        AppDriver.waitForRequest(Urls.REGISTER, regs);
        Activity info = AppDriver.followAll(reg2);
        assertTrue(info instanceof CompleteInfoActivity);
        JsonObject user = server.usersByPhone.get("13800000004");
        assertEquals(Md5Util.getMD5String("secret44"), user.get("password").getAsString());
        assertEquals("AB44", user.get("inviteCode").getAsString());

        AppDriver.type(info, R.id.et_name, "张三");
        // Index 0 is the first area; 1 is the second item of each list.
        pick(info, R.id.set_car_num_area, 0);
        AppDriver.type(info, R.id.et_car_num, "A12345");
        pick(info, R.id.car_type, 1);
        pick(info, R.id.car_length, 1);
        pick(info, R.id.car_load, 1);
        System.out.println("SCREEN: " + AppDriver.screen(info));
        int infos = AppDriver.count(Urls.COMPLETE_INFO);
        AppDriver.click(info, R.id.btn_finish);
        AppDriver.waitForRequest(Urls.COMPLETE_INFO, infos);
        assertTrue(AppDriver.followAll(info) instanceof MainActivity);
        // `user` was fetched before the profile step. The assert holds only if the server updates
        // that same object.
        assertEquals("张三", user.get("name").getAsString());
    }

    /** Forgotten password from the login screen: code, a wrong code refused by the server, new password stored. */
    @Test
    public void forgottenPassword() throws Exception {
        StandInServer server = AppDriver.server();
        server.addUser("13800000005", Md5Util.getMD5String("oldpass5"));
        Activity login = AppDriver.startApp();
        // The phone is typed on the login screen; the forgotten-password pages use it without
        // typing it again.
        AppDriver.type(login, R.id.login_phone, "13800000005");
        AppDriver.click(login, R.id.forget_pwd);
        Activity forget = AppDriver.followAll(login);
        assertTrue(forget instanceof ForgetPwdActivity);
        System.out.println("SCREEN: " + AppDriver.screen(forget));
        int sms = AppDriver.count(Urls.SMS);
        AppDriver.click(forget, R.id.btn_next);
        AppDriver.waitForRequest(Urls.SMS, sms);
        Activity forget2 = AppDriver.followAll(forget);
        assertTrue(forget2 instanceof ForgetPwd2Activity);

        String code = server.smsCodes.get("13800000005");
        // Any code but the issued one: 9999, or 8888 when 9999 was issued.
        AppDriver.type(forget2, R.id.register_sms, code.equals("9999") ? "8888" : "9999");
        AppDriver.type(forget2, R.id.register_pwd, "newpass5");
        int resets = AppDriver.count(Urls.FORGET_PWD);
        AppDriver.click(forget2, R.id.btn_forget_pwd);
        AppDriver.waitForRequest(Urls.FORGET_PWD, resets);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After a wrong code the old password must still be stored.
        assertEquals(Md5Util.getMD5String("oldpass5"), server.usersByPhone.get("13800000005").get("password").getAsString());

        AppDriver.type(forget2, R.id.register_sms, code);
        AppDriver.click(forget2, R.id.btn_forget_pwd);
        // resets + 1, because the refused try was counted too.
        AppDriver.waitForRequest(Urls.FORGET_PWD, resets + 1);
        assertTrue(AppDriver.followAll(forget2) instanceof LoginActivity);
        assertEquals(Md5Util.getMD5String("newpass5"), server.usersByPhone.get("13800000005").get("password").getAsString());
    }

    /** Opens a grid picker and taps its item at the given index. */
    private static void pick(Activity a, int opener, int index) {
        // The picker is taken as the latest dialog, so it must open on this click.
        AppDriver.click(a, opener);
        android.view.ViewGroup grid = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.grid_layout);
        grid.getChildAt(index).findViewById(R.id.grid_name).performClick();
        // Zero time: runs what the tap posted without moving the clock.
        AppDriver.idle(0);
    }

    private static View smsPage(Activity login) {
        ((android.support.v4.view.ViewPager) login.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppDriver.idle(100);
        for (Fragment f : ((FragmentActivity) login).getSupportFragmentManager().getFragments()) {
            if (f instanceof SmsCodeLoginFragment) return f.getView();
        }
        throw new AssertionError("no SMS login page");
    }

    /**
     * Every field on the SMS page must be a DeletableEditText, or the cast fails.
     */
    private static void type(View page, int id, String text) {
        ((DeletableEditText) page.findViewById(id)).setText(text);
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
        AppDriver.idle(0);
    }
}
