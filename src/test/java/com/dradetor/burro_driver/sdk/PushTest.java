package com.dradetor.burro_driver.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.activity.MainActivity;
import com.dradetor.burro_driver.activity.MessageBoxTextDetailActivity;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.framework.service.PushService;
import com.dradetor.standin.StandInServer;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Getui's client id reaches PUSH_INFO; a pushed message becomes a notification whose tap is routed. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void clientIdAndPushedMessages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Permissions are granted before login, which is when the push setup runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        StandInServer server = AppDriver.server();
        // Counted before login, because the client id is uploaded during login.
        int before = AppDriver.count(Urls.PUSH_INFO);
        Activity main = AppDriver.logIn("13800000101", "abc123");
        AppDriver.idle(500);

        // the push service runs and the client id is uploaded
        assertEquals(PushService.class, PushManager.getInstance().getUserServiceClass());
        AppDriver.waitForRequest(Urls.PUSH_INFO, before);
        String cid = PushManager.getInstance().getClientid(app);
        // The client id is kept in preferences under "cid" and also sent to the server's user
        // record.
        assertEquals(cid, PreferenceHelper.getInstance(app).getString("cid", ""));
        assertEquals(cid, server.usersByPhone.get("13800000101").get("getuiCid").getAsString());

        // a system message (501): a notification; its tap opens the text on MainActivity
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        PushManager.getInstance().deliverPayload(app,
                "{\"type\":501,\"title\":\"系统通知\",\"desc\":\"春节期间客服照常上班\"}".getBytes(StandardCharsets.UTF_8));
        AppDriver.idle(200);
        // Type 501 posts exactly one notification.
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("系统通知", n.extras.getString(Notification.EXTRA_TITLE));
        // One feedback entry is recorded for the one delivered payload.
        assertEquals(1, PushManager.getInstance().getFeedbacks().size());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The tap is replayed by starting a new MainActivity with the saved intent. followAll then
        // reaches the text detail it routes to.
        Activity opened = AppDriver.followAll(Robolectric.buildActivity(MainActivity.class, tap).setup().get());
        assertTrue(opened instanceof MessageBoxTextDetailActivity);
        assertTrue(AppDriver.screen(opened).contains("春节期间客服照常上班"));

        // a message-box message (99): flags for the box, no notification; an order change (6) sets its flag
        PushManager.getInstance().deliverPayload(app, "{\"type\":99,\"title\":\"新消息\"}".getBytes(StandardCharsets.UTF_8));
        AppDriver.idle(200);
        // Still one notification: type 99 posts none and only sets the message-box flag.
        assertEquals(1, notifications.size());
        assertTrue(PreferenceHelper.getInstance(app).getBoolean("new_message_box_push", false));
        // Checked false first, so the true below comes from the type 6 payload alone.
        assertFalse(PreferenceHelper.getInstance(app).getBoolean("orders_status_change", false));
        PushManager.getInstance().deliverPayload(app, "{\"type\":6}".getBytes(StandardCharsets.UTF_8));
        AppDriver.idle(200);
        assertTrue(PreferenceHelper.getInstance(app).getBoolean("orders_status_change", false));

        // an activity message (601) without a link: its tap opens MainActivity, which doesn't crash
        PushManager.getInstance().deliverPayload(app,
                "{\"type\":601,\"title\":\"活动通知\",\"desc\":\"新活动上线\"}".getBytes(StandardCharsets.UTF_8));
        AppDriver.idle(200);
        // The activity message is the second notification, at index 1.
        assertEquals(2, notifications.size());
        n = notifications.getAllNotifications().get(1);
        assertEquals("活动通知", n.extras.getString(Notification.EXTRA_TITLE));
        opened = AppDriver.followAll(Robolectric.buildActivity(MainActivity.class,
                shadowOf(n.contentIntent).getSavedIntent()).setup().get());
        // With no link in the payload, the tap stays on MainActivity.
        assertTrue(opened instanceof MainActivity);
    }
}
