package com.dradetor.burro_driver.chat;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.GoodsDetailActivity;
import com.dradetor.framework.bean.EMUserInfo;
import com.dradetor.standin.ContactRoutes;
import com.dradetor.uilib.huanxin.activity.ChatActivity;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen's 消息 tab: notice categories and the rows of a chat and a chat group, kept up to date. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    @Test
    public void messageTabListsChats() throws Exception {
        Activity list = ContactsTest.openContacts("13800007777");
        long me = ContactsTest.uid("13800007777");
        // Group and chat calls need the chat client logged in as this driver's chat id.
        AppDriver.waitFor(() -> (me + "0000").equals(EMClient.getInstance().getCurrentUser()));
        AppDriver.click(list, R.id.iv_commmon_titlebar_ok);                  // a chat group with the owner
        Activity add = AppDriver.followAll(list);
        AppDriver.type(add, R.id.et_group_name, "装车群");
        ContactsTest.findRowWith((ExpandableListView) add.findViewById(R.id.expandableListView), "张建国").performClick();
        AppDriver.click(add, R.id.tv_commmon_titlebar_ok);
        AppDriver.waitFor(add::isFinishing);
        // The new group's chat opens on its own and is closed at once.
        AppDriver.followAll(add).finish();
        ExpandableListView lv = list.findViewById(R.id.expandableListView);  // and a chat with him
        ContactsTest.findRowWith(lv, "张建国").findViewById(R.id.btn_talk).performClick();
        AppDriver.idle(500);
        // The first followAll reaches the chat. The second catches a screen started late.
        Activity chat = AppDriver.followAll(AppDriver.followAll(list));
        AppDriver.type(chat, R.id.et_chat_input, "明天能装车吗");
        AppDriver.click(chat, R.id.btn_chat_send);
        chat.finish();
        // Under Robolectric, finish() alone does not run onPause, so the pause is driven by hand
        // before the owner replies.
        new Instrumentation().callActivityOnPause(chat);                     // left the chat
        ownerSays(me, "能，八点到");
        ContactRoutes.notify(AppDriver.server(), me, 501, "春节放假通知", "客服2月1日至2月7日休息", "{}");

        // The owner's reply arrived while the chat was paused, so it counts as one unread: "张建国
        // 能，八点到 1".
        Activity main = openMessageTab("张建国 能，八点到 1");
        ListView rows = main.findViewById(R.id.list);
        assertTrue(rows(rows).contains("系统通知 春节放假通知 1") && rows(rows).contains("装车群 群聊已创建"));

        ownerSays(me, "带上篷布");                                          // while the box is open
        // A reply while the tab is showing updates the row in place and raises its unread count
        // from 1 to 2.
        AppDriver.waitFor(() -> AppDriver.screen(main).contains("张建国 | 带上篷布") && rows(rows).contains("张建国 带上篷布 2"));
        int pos = 0;
        while (!"张建国".equals(((EMUserInfo) rows.getAdapter().getItem(pos)).userName)) pos++;
        // The adapter position is turned into a child index by subtracting the first visible
        // position.
        rows.performItemClick(rows.getChildAt(pos - rows.getFirstVisiblePosition()), pos, pos);
        AppDriver.idle(500);
        chat = AppDriver.followAll(AppDriver.followAll(main));
        assertTrue(chat instanceof ChatActivity && AppDriver.screen(chat).contains("带上篷布"));
    }

    @Test
    public void driverWithoutNoticesSeesChatsAndCategories() throws Exception {
        Activity main = AppDriver.logIn("13800007778", "123456");
        long me = ContactsTest.uid("13800007778");
        AppDriver.idle(1000);
        GoodsDetailActivity.startActivity(main, "G1001");                  // 聊一聊 from a goods' detail
        Activity detail = AppDriver.followAll(main);
        AppDriver.waitFor(() -> AppDriver.screen(detail).contains("张建国"));
        AppDriver.click(detail, R.id.chat);
        AppDriver.idle(500);
        Activity chat = AppDriver.followAll(AppDriver.followAll(detail));
        AppDriver.type(chat, R.id.et_chat_input, "货还在吗");
        AppDriver.click(chat, R.id.btn_chat_send);
        chat.finish();
        new Instrumentation().callActivityOnPause(chat);
        ownerSays(me, "在，明天装车");

        Activity again = openMessageTab("张建国 在，明天装车 1");
        ListView rows = again.findViewById(R.id.list);
        // An empty description leaves two spaces, so "系统通知  0" is the category with no notice and
        // nothing unread.
        assertTrue(rows(rows).contains("在线客服") && rows(rows).contains("系统通知  0"));
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertFalse(AppDriver.screen(again).contains("暂无消息"));
    }

    @Test
    public void driverWithManyChatsSeesThemAll() throws Exception {
        Activity main = AppDriver.logIn("13800007779", "123456");
        long me = ContactsTest.uid("13800007779");
        AppDriver.waitFor(() -> (me + "0000").equals(EMClient.getInstance().getCurrentUser()));
        for (int i = 1; i <= 25; i++) {                                     // 25 drivers write to him
            // The phones run from "13900007011" (i = 1) to "13900007035" (i = 25), all 11 digits
            // and distinct.
            JsonObject other = AppDriver.server().addUser("139000070" + (10 + i), "x");
            other.addProperty("name", "司机" + i);
            EMMessage m = EMMessage.createTxtSendMessage("你好" + i, me + "0000");
            m.setFrom(other.get("userId").getAsString() + "0000");
            EMStandInServer.getInstance().sendMessage(m);
        }
        Activity box = openMessageTab("在线客服");
        ListView rows = box.findViewById(R.id.list);
        // The wait passes only once all 25 senders have a row, each with one unread.
        AppDriver.waitFor(() -> {
            for (int i = 1; i <= 25; i++) if (!rows(rows).contains("司机" + i + " 你好" + i + " 1")) return false;
            return true;
        });
    }

    /** Starts the app anew and opens the 消息 tab; waits until its rows hold the given row. */
    private static Activity openMessageTab(String row) throws Exception {
        // A fresh main screen loads its rows from the start.
        Activity main = AppDriver.startApp();
        // The count is taken before the tab is clicked, so the wait covers the tab's own category
        // request.
        int before = AppDriver.count("message/category");
        AppDriver.click(main, R.id.tab_message_two);
        AppDriver.waitForRequest("message/category", before);
        ListView rows = main.findViewById(R.id.list);
        AppDriver.waitFor(() -> rows(rows).contains(row));
        System.out.println("SCREEN: " + AppDriver.screen(main) + " ROWS: " + rows(rows));
        return main;
    }

    /** The rows of the message box: name, last text and unread count of each. */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            EMUserInfo u = (EMUserInfo) list.getAdapter().getItem(i);
            // Each row reads like "张建国 能，八点到 1 | ".
            sb.append(u.userName).append(' ').append(u.desc).append(' ').append(u.unreadCount).append(" | ");
        }
        return sb.toString();
    }

    /**
     * Sends as owner 501 (chat id "5010000") to the driver's chat id, the user id plus "0000".
     */
    private static void ownerSays(long me, String text) throws Exception {
        EMMessage m = EMMessage.createTxtSendMessage(text, me + "0000");
        m.setFrom("5010000");
        EMStandInServer.getInstance().sendMessage(m);
    }
}
