package com.dradetor.burro_driver.account;

import android.app.Activity;
import android.content.Intent;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.AlterPwdActivity;
import com.dradetor.burro_driver.activity.FeedbackActivity;
import com.dradetor.burro_driver.activity.LoginActivity;
import com.dradetor.burro_driver.activity.SetActivity;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.framework.utils.Md5Util;
import com.dradetor.standin.StandInServer;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab's settings (password change, push switch, version, feedback, logout), service call, usage log. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** A short new password is refused unsent; the change is stored and the renewed session keeps working. */
    /** The signed-in header is static and outlives the test's app; drop it so the next test starts logged out. */

    @Test
    public void changePassword() throws Exception {
        StandInServer server = AppDriver.server();
        // Each call adds a new user and logs in from the start, so every test needs its own phone.
        Activity set = openSettings("13800000006", "oldpass6");
        AppDriver.click(set, R.id.modify_pwd_item);
        Activity alter = AppDriver.followAll(set);
        assertTrue(alter instanceof AlterPwdActivity);
        System.out.println("SCREEN: " + AppDriver.screen(alter));

        AppDriver.type(alter, R.id.old_password, "oldpass6");
        // Five characters, below the new password's minimum of six.
        AppDriver.type(alter, R.id.new_password, "12345");
        int before = AppDriver.count(Urls.ALTER_PWD);
        AppDriver.click(alter, R.id.btn_finish);
        assertEquals("新密码长度为6-20位", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppDriver.count(Urls.ALTER_PWD));

        AppDriver.type(alter, R.id.new_password, "newpass6");
        AppDriver.click(alter, R.id.btn_finish);
        AppDriver.waitForRequest(Urls.ALTER_PWD, before);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(alter.isFinishing());
        assertEquals(Md5Util.getMD5String("newpass6"), server.usersByPhone.get("13800000006").get("password").getAsString());
        // After the change, exactly one session of this user remains on the server.
        assertEquals(1, sessionsOf(server, "13800000006"));
    }

    /** Push switch, version check, feedback (empty refused), logout clearing the session; the actions reach common/appLog. */
    @Test
    public void settingsFeedbackAndLogout() throws Exception {
        StandInServer server = AppDriver.server();
        Activity set = openSettings("13800000007", "secret77");
        System.out.println("SCREEN: " + AppDriver.screen(set));

        AppDriver.click(set, R.id.new_goods_push_switch);
        // The default passed is true, so false proves the tap stored false.
        assertFalse(PreferenceHelper.getInstance(set).getBoolean("receive_new_goods_push", true));

        int versions = AppDriver.count(Urls.VERSION);
        AppDriver.click(set, R.id.update_layout);
        AppDriver.waitForRequest(Urls.VERSION, versions);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        AppDriver.click(set, R.id.feedback);
        Activity feedback = AppDriver.followAll(set);
        assertTrue(feedback instanceof FeedbackActivity);
        int feedbacks = AppDriver.count(Urls.FEEDBACK);
        AppDriver.click(feedback, R.id.btn_submit_feedback);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(feedbacks, AppDriver.count(Urls.FEEDBACK));
        AppDriver.type(feedback, R.id.et_feedback_content, "希望增加夜间模式");
        AppDriver.click(feedback, R.id.btn_submit_feedback);
        AppDriver.waitForRequest(Urls.FEEDBACK, feedbacks);
        assertTrue(feedback.isFinishing());
        boolean stored = false;
        // The server's feedback list is scanned for the text typed, whatever its field.
        for (JsonElement e : server.list("feedback", 0)) stored |= e.toString().contains("希望增加夜间模式");
        assertTrue(stored);

        int logouts = AppDriver.count(Urls.LOGOUT);
        AppDriver.click(set, R.id.logout);
        AppDriver.waitForRequest(Urls.LOGOUT, logouts);
        assertFalse(BurroApplication.getInstance().accountHelper.isLogin(set));
        // Logout leaves this user no session on the server.
        assertEquals(0, sessionsOf(server, "13800000007"));
        assertTrue(AppDriver.followAll(set) instanceof LoginActivity);

        // The settings taps were logged and uploaded (ActionController, 5 s after MainActivity started)
        AppDriver.waitFor(() -> {
            // Each poll moves the looper clock by a second, so the 5 s upload timer fires within
            // the ten-second wall limit of waitFor.
            AppDriver.idle(1000);
            for (JsonElement e : server.list("appLog", 0)) {
                if (e.getAsJsonObject().get("action").getAsString().equals("me.goto_set")) return true;
            }
            return false;
        });
    }

    /** The "me" tab's customer service opens the dialer with the service number. */
    @Test
    public void callCustomerService() throws Exception {
        Activity main = AppDriver.logIn("13800000046", "secret46");
        AppDriver.click(main, R.id.tab_me_five);
        AppDriver.idle(500);
        AppDriver.click(main, R.id.call_service);
        // The dial intent has no component; followAll would skip it, so it is read directly.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02000000000", dial.getDataString());
    }

    private static Activity openSettings(String phone, String pwd) throws Exception {
        Activity main = AppDriver.logIn(phone, pwd);
        AppDriver.click(main, R.id.tab_me_five);
        // Gives the tab switch time to show its views before they are clicked.
        AppDriver.idle(500);
        AppDriver.click(main, R.id.btn_setting);
        Activity set = AppDriver.followAll(main);
        assertTrue(set instanceof SetActivity);
        return set;
    }

    private static int sessionsOf(StandInServer server, String phone) {
        long uid = server.usersByPhone.get(phone).get("userId").getAsLong();
        int n = 0;
        // Sessions are matched by userId, so sessions of other users are not counted.
        for (com.google.gson.JsonObject s : server.sessions.values()) if (s.get("userId").getAsLong() == uid) n++;
        return n;
    }
}
