package com.dradetor.burro_driver.chat;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.MessageBoxActivity;
import com.dradetor.burro_driver.activity.MessageBoxTextDetailActivity;
import com.dradetor.burro_driver.activity.NotifyMessageActivity;
import com.dradetor.standin.ContactRoutes;
import com.dradetor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The message box (reached by push 702/20): categories with unread counts, a category's notices, a text notice. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

    @Test
    public void messageBoxCategoryAndNotice() throws Exception {
        Activity main = AppDriver.logIn("13800003333", "123456");
        StandInServer s = AppDriver.server();
        long me = s.usersByPhone.get("13800003333").get("userId").getAsLong();
        // This is a notice from 501 to this driver, which lands in the 系统通知 category.
        ContactRoutes.notify(s, me, 501, "春节放假通知", "客服2月1日至2月7日休息", "{}");

        int before = AppDriver.count("message/category");
        Activity box = AppDriver.launch(new Intent(main, MessageBoxActivity.class));
        AppDriver.waitForRequest("message/category", before);
        AppDriver.idle(300);
        String text = AppDriver.screen(box);
        System.out.println("SCREEN: " + text);
        // "| 1 |" is the one unread notice.
        assertTrue(text.contains("系统通知") && text.contains("春节放假通知") && text.contains("| 1 |"));

        ListView list = box.findViewById(R.id.list);
        // If no row is named 系统通知, pos stays -1.
        int pos = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("系统通知".equals(((com.dradetor.framework.bean.EMUserInfo) list.getAdapter().getItem(i)).userName)) pos = i;
        }
        before = AppDriver.count("carrier/api/message/list");
        // getChildAt takes an index among the visible rows, so the adapter position is shifted by
        // the first visible position.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        Activity notices = AppDriver.followAll(box);
        assertTrue(notices instanceof NotifyMessageActivity);
        AppDriver.waitForRequest("carrier/api/message/list", before);
        text = AppDriver.screen(notices);
        System.out.println("SCREEN: " + text);
        ListView notes = notices.findViewById(R.id.list);
        assertTrue(text.contains("春节放假通知"));
        notes.performItemClick(notes.getChildAt(1), 1, 1);
        Activity detail = AppDriver.followAll(notices);
        assertTrue(detail instanceof MessageBoxTextDetailActivity);
        text = AppDriver.screen(detail);
        System.out.println("SCREEN: " + text);
        assertTrue(text.contains("客服2月1日至2月7日休息"));
    }
}
