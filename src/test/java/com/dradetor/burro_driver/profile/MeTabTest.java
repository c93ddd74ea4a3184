package com.dradetor.burro_driver.profile;

import android.app.Activity;
import android.webkit.WebView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.CreditActivity;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab (name, counts, certification and entries) and the points mall reached from it. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Test
    public void meTabShowsTheDriverAndOpensThePointsMall() throws Exception {
        Activity main = AppDriver.logIn("13800000813", "secret13");
        StandInServer server = AppDriver.server();
        JsonObject user = server.usersByPhone.get("13800000813");
        user.addProperty("name", "王师傅");
        // 37 points are shown as "37 积分" and passed as credits=37 in the mall URL.
        user.addProperty("point", 37);
        user.addProperty("nameAuth", 1); // real name certified before
        long uid = user.get("userId").getAsLong();
        // One order at status 2 and two at status 5 give a current count of 1, a history count of
        // 2 and a total of 3.
        server.list("orders", 0).add(order(uid, 2, 1)); // current
        server.list("orders", 0).add(order(uid, 5, 2)); // history (signed)
        server.list("orders", 0).add(order(uid, 5, 3));

        int before = AppDriver.count(Urls.USER_INFO);
        AppDriver.click(main, R.id.tab_me_five);
        AppDriver.waitForRequest(Urls.USER_INFO, before);
        String me = AppDriver.screen(main);
        assertTrue(me, me.contains("王师傅"));
        assertEquals("1", text(main, R.id.current_order_num));
        assertEquals("2", text(main, R.id.history_order_num));
        assertEquals("3", text(main, R.id.order_all_num));
        assertTrue(me, me.contains("37 积分"));
        assertTrue(me, me.contains("车辆未认证")); // real name passed, vehicle not
        for (String entry : new String[]{"我的认证", "我的钱包", "常跑线路", "我的联系人", "卡友圈", "积分商城", "联系客服", "设置"}) {
            assertTrue(entry, me.contains(entry));
        }

        before = AppDriver.count(Urls.DUIBA_LOGIN);
        AppDriver.click(main, R.id.score_market);
        Activity credit = AppDriver.followAll(main);
        assertTrue(credit instanceof CreditActivity);
        AppDriver.waitForRequest(Urls.DUIBA_LOGIN, before);
        String url = shadowOf((WebView) credit.findViewById(R.id.webview)).getLastLoadedUrl();
        // startsWith, so parameters after credits are not compared.
        assertTrue(url, url.startsWith(server.baseUrl() + "mobile/wallet/commodity?uid=" + uid + "&credits=37"));
    }

    private static JsonObject order(long uid, int status, int n) {
        JsonObject o = new JsonObject();
        // "T" + uid + n keeps the three order ids distinct.
        o.addProperty("orderId", "T" + uid + n);
        o.addProperty("driverId", uid);
        o.addProperty("status", status);
        // Adding n keeps the creation times distinct and ordered.
        o.addProperty("createTime", System.currentTimeMillis() + n);
        return o;
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }
}
