package com.dradetor.burro_driver.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.CommTabActivity;
import com.dradetor.burro_driver.activity.MainActivity;
import com.dradetor.burro_driver.activity.StartActivity;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.framework.utils.Md5Util;
import com.dradetor.standin.StandInServer;
import com.google.gson.JsonObject;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommunitySDKImpl;
import com.umeng.comm.ui.activities.FeedDetailActivity;
import com.umeng.comm.ui.activities.FindActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The truckers' community, signed in with the app's user, from the home tab, Find's 消息广场 and Me's 卡友圈. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * Signs in through the real login screen, then checks that the community SDK reused that user,
     * that a post shows in Find's feed and in Me's discover page, and that it can be liked.
     */
    @Test
    public void communitySignedInWithAppUser() throws Exception {
        StandInServer server = AppDriver.server();
        MainActivity main = logInSingleTask("13800000091", "abc123");
        JsonObject user = server.usersByPhone.get("13800000091");
        String uid = user.get("userId").getAsString();

        // the community login ran with the app's user (BurroLoginImpl)
        CommunitySDKImpl sdk = CommunitySDKImpl.getInstance();
        // The community login finishes after MainActivity is back, so loginedUser is only read
        // once isLogined reports true.
        AppDriver.waitFor(() -> sdk.isLogined(main));
        CommUser me = sdk.getConfig().loginedUser;
        assertEquals(uid, me.id);
        assertEquals("请设置昵称", me.name);

        // a post published in the community (the SDK's own post screen) reaches the home list and registers the KPQ id
        AppDriver.click(main, R.id.tab_home_page);
        AppDriver.idle(300);
        // Counted before posting, so the wait below only ends on a KPQ_REG request made by this
        // post.
        int regBefore = AppDriver.count(Urls.KPQ_REG);
        FeedItem post = new FeedItem();
        post.text = "北京到天津，明早有车";
        sdk.postFeed(post, null);
        AppDriver.waitForRequest(Urls.KPQ_REG, regBefore);
        assertEquals(uid, user.get("kpqId").getAsString());

        // Find -> 消息广场 -> CommTabActivity with the post; tap -> detail; like
        AppDriver.click(main, R.id.tab_find_goods_three);
        AppDriver.idle(300);
        AppDriver.click(main, R.id.layout_find_news_span);
        Activity comm = AppDriver.followAll(main);
        AppDriver.idle(300);
        assertTrue(comm instanceof CommTabActivity);
        ListView feeds = firstList(comm.getWindow().getDecorView());
        // Exactly one feed: the post made above is the only one in this run.
        assertEquals(1, feeds.getAdapter().getCount());
        assertEquals("北京到天津，明早有车", ((FeedItem) feeds.getAdapter().getItem(0)).text);
        // A null view and id 0 are enough to fire the list's item listener for the first row.
        feeds.performItemClick(null, 0, 0);
        Activity detail = AppDriver.followAll(comm);
        assertTrue(detail instanceof FeedDetailActivity);
        System.out.println("SCREEN: " + AppDriver.screen(detail));
        assertTrue(AppDriver.screen(detail).contains("北京到天津，明早有车"));
        clickText(detail.getWindow().getDecorView(), "赞");
        AppDriver.idle(100);
        // The like count shows as the text "赞 1" once the single like is in.
        assertTrue(AppDriver.screen(detail).contains("赞 1"));

        // Me -> 卡友圈 opens the community's discover page
        AppDriver.click(main, R.id.tab_me_five);
        AppDriver.idle(300);
        AppDriver.click(main, R.id.my_bbs);
        Activity find = AppDriver.followAll(main);
        AppDriver.idle(300);
        assertTrue(find instanceof FindActivity);
        assertEquals(1, firstList(find.getWindow().getDecorView()).getAdapter().getCount());

    }

    /** Logs in as the user does, with MainActivity kept as the single task it is: the login hands it a new intent. */
    private static MainActivity logInSingleTask(String phone, String password) throws Exception {
        AppDriver.server().addUser(phone, Md5Util.getMD5String(password));
        Robolectric.buildActivity(StartActivity.class).setup();
        // Gives StartActivity time to start MainActivity, so getNextStartedActivity below returns
        // that intent.
        AppDriver.idle(3000);
        Intent toMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is kept so the intent coming back from login can be handed to this same
        // instance through newIntent.
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        AppDriver.idle(200);
        Activity login = AppDriver.followAll(mc.get());
        AppDriver.type(login, R.id.login_phone, phone);
        AppDriver.type(login, R.id.login_pwd, password);
        int before = AppDriver.count(Urls.LOGIN);
        AppDriver.click(login, R.id.btn_login);
        AppDriver.waitForRequest(Urls.LOGIN, before);
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Login ends by starting MainActivity again, not by just finishing.
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        mc.newIntent(back);
        AppDriver.idle(500);
        return mc.get();
    }

    /**
     * Depth-first search that returns the first visible ListView, or null when there is none. A
     * hidden ListView is skipped, but its children are still searched.
     */
    private static ListView firstList(View v) {
        if (v instanceof ListView && v.getVisibility() == View.VISIBLE) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = firstList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /**
     * The match is exact, so "赞" never matches "赞 1". The walk carries on after a hit, so every
     * matching TextView gets clicked.
     */
    private static void clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            v.performClick();
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickText(((ViewGroup) v).getChildAt(i), text);
        }
    }
}
