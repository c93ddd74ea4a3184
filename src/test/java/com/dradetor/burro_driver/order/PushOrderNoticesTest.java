package com.dradetor.burro_driver.order;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.MainActivity;
import com.dradetor.burro_driver.activity.MyEvaluateActivity;
import com.dradetor.burro_driver.activity.MyFollowActivity;
import com.dradetor.burro_driver.activity.OrderInvalideActivity;
import com.dradetor.burro_driver.util.PushMsgManager;
import com.dradetor.framework.bean.PushMsg;
import com.dradetor.standin.StandInServer;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push-only screens, opened as the push routing does: PushMsgManager.showNotify posts the notification, its tap
 * intent (MainActivity with "pushMessage") is handed to the running MainActivity's onNewIntent → dealWithPushMsg.
 * Types: 203 order invalid, 3 evaluations, 17 follows.
 */
@RunWith(RobolectricTestRunner.class)
public class PushOrderNoticesTest {

    @Test
    public void pushOpensInvalidNoticeEvaluationsAndFollows() throws Exception {
        Activity main = AppDriver.logIn("13800000024", "abc123");
        StandInServer server = AppDriver.server();
        long uid = server.usersByPhone.get("13800000024").get("userId").getAsLong();
        // the owner side is not part of the app: the owner's evaluation and the driver's follow are put on the stand-in
        server.list("evaluations", 0).add(StandInServer.obj("id", 1, "driverId", uid, "orderId", "G1001", "ownerId", 501,
                "ownerName", "张建国", "star", 5, "detail", "准时送达", "createTime", System.currentTimeMillis()));
        // The follows list is keyed by the driver's uid and holds owner 501, the same owner as in
        // the evaluation.
        server.list("follows", uid).add(new JsonPrimitive(501L));
        AppDriver.idle(3000);

        Activity invalid = push(main, 203);
        assertTrue(invalid instanceof OrderInvalideActivity);
        assertTrue(AppDriver.screen(invalid), AppDriver.screen(invalid).contains("货源已失效"));
        AppDriver.click(invalid, R.id.btn_ok);
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // OK returns to MainActivity with tabId 5.
        assertEquals(5, back.getIntExtra("tabId", -1));

        int before = AppDriver.count("carrier/api/driver/myEvaluation");
        Activity evaluations = push(main, 3);
        assertTrue(evaluations instanceof MyEvaluateActivity);
        AppDriver.waitForRequest("carrier/api/driver/myEvaluation", before);
        String shown = AppDriver.screen(evaluations);
        // One five-star evaluation gives "共1条评价" and a rate of 100.00%.
        assertTrue(shown, shown.contains("共1条评价") && shown.contains("好评率100.00%") && shown.contains("张建国"));

        before = AppDriver.count("carrier/api/driver/myFollow");
        Activity follows = push(main, 17);
        assertTrue(follows instanceof MyFollowActivity);
        AppDriver.waitForRequest("carrier/api/driver/myFollow", before);
        // Gives the empty state time to render after the request.
        AppDriver.idle(400);
        // The first tab shows the empty message; 张建国 appears only after switching to
        // tab_my_follow.
        assertTrue(AppDriver.screen(follows), AppDriver.screen(follows).contains("还没有货主关注您"));
        AppDriver.click(follows, R.id.tab_my_follow);
        shown = AppDriver.screen(follows);
        assertTrue(shown, shown.contains("张建国") && !shown.contains("还没有货主关注您"));
    }

    /** Posts the push as a notification, taps it (its intent goes to the running MainActivity) and opens what it starts. */
    private static Activity push(Activity main, int type) throws Exception {
        PushMsg msg = new PushMsg();
        msg.type = type;
        msg.title = "通知";
        msg.orderId = "G1001";
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so the last one in the list is the one just posted.
        nm.cancelAll();
        PushMsgManager.showNotify(main, msg);
        Notification n = shadowOf(nm).getAllNotifications().get(shadowOf(nm).getAllNotifications().size() - 1);
        // The PendingIntent's saved intent is what a tap would deliver.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // onNewIntent is protected on Activity, so it is called by reflection, handing the intent
        // to the running MainActivity.
        Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(main, tap);
        AppDriver.idle(100);
        // Opens whatever dealWithPushMsg started for this type.
        return AppDriver.followAll(main);
    }
}
