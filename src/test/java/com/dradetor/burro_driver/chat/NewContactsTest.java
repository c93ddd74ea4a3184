package com.dradetor.burro_driver.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.framework.activity.NewContactsActivity;
import com.dradetor.framework.activity.UserInfoDetailActivity;
import com.dradetor.standin.ContactRoutes;
import com.dradetor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A new contact request (push 820) accepted on the new-contacts screen, then the requester's card. */
@RunWith(RobolectricTestRunner.class)
public class NewContactsTest {

    @Test
    public void acceptContactRequest() throws Exception {
        Activity main = AppDriver.logIn("13800005555", "123456");
        StandInServer s = AppDriver.server();
        // The request from user 501 is addressed to this uid, the account just logged in.
        long me = ContactsTest.uid("13800005555");
        ContactRoutes.request(s, 501, me, "我是顺达物流张建国");

        // Push 820 (好友邀请): PushMsgManager.dealWithPushMsg opens NewContactsActivity from MainActivity for this type.
        int before = AppDriver.count("contact/getRequestList");
        // The count taken just above is what the wait compares against, so only a list request
        // sent after the launch passes it.
        Activity screen = AppDriver.launch(new Intent(main, NewContactsActivity.class));
        AppDriver.waitForRequest("contact/getRequestList", before);
        RecyclerView rl = screen.findViewById(R.id.rl_contacts_list);
        // The RecyclerView makes rows only once measured and laid out; a fixed 480 by 800 box
        // gives room for the first row, so getChildAt(0) is not null.
        rl.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rl.layout(0, 0, 480, 800);
        String text = AppDriver.screen(screen);
        System.out.println("SCREEN: " + text);
        assertTrue(text.contains("新的联系人") && text.contains("张建国") && text.contains("我是顺达物流张建国")
                && text.contains("同意"));
        // A pending request adds no contact; only accepting does.
        assertEquals(0, s.list("contacts", me).size());

        before = AppDriver.count("contact/dealRequest");
        rl.getChildAt(0).findViewById(R.id.tv_agreen).performClick();
        AppDriver.waitForRequest("contact/dealRequest", before);
        text = AppDriver.screen(screen);
        System.out.println("SCREEN: " + text);
        assertTrue(text.contains("已添加") && !text.contains("同意"));
        // Accepting writes the contact on the server, with 501 as the first entry.
        assertEquals(501L, s.list("contacts", me).get(0).getAsJsonObject().get("contactUid").getAsLong());

        before = AppDriver.count("userinfo");
        rl.getChildAt(0).performClick();
        Activity card = AppDriver.followAll(screen);
        assertTrue(card instanceof UserInfoDetailActivity);
        AppDriver.waitForRequest("userinfo", before);
        text = AppDriver.screen(card);
        System.out.println("SCREEN: " + text);
        // The card shows the requester's name and the phone of user 501.
        assertTrue(text.contains("张建国") && text.contains("13800000501"));
    }
}
