package com.dradetor.burro_driver.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.GoodsDetailActivity;
import com.dradetor.burro_driver.activity.MainActivity;
import com.dradetor.burro_driver.activity.MessageBoxActivity;
import com.dradetor.standin.ContactRoutes;
import com.dradetor.standin.StandInServer;
import com.dradetor.uilib.huanxin.activity.ChatActivity;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMStandInServer;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Chat with the owner from the goods detail; the unread count on the main screen's message tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatEntriesTest {

    @Test
    public void chatFromGoodsDetailAndUnreadBadge() throws Exception {
        Activity main = AppDriver.logIn("13800004444", "123456");
        StandInServer s = AppDriver.server();
        // The chat id used below is this user id with "0000" appended, so owner 501 chats as
        // "5010000".
        long me = s.usersByPhone.get("13800004444").get("userId").getAsLong();
        AppDriver.idle(1000);

        // The count is taken before the detail opens, so waitForRequest waits for a request made
        // after this point.
        int before = AppDriver.count("carrier/api/driver/goodsDetail");
        GoodsDetailActivity.startActivity(main, "G1001");
        Activity detail = AppDriver.followAll(main);
        AppDriver.waitForRequest("carrier/api/driver/goodsDetail", before);
        AppDriver.click(detail, R.id.chat);
        Activity chat = AppDriver.followAll(detail);
        // The chat screen can be started late. After idling, followAll runs again to reach it.
        AppDriver.idle(500);
        chat = AppDriver.followAll(chat);
        System.out.println("SCREEN: " + AppDriver.screen(chat));
        assertTrue(chat instanceof ChatActivity);
        assertTrue(AppDriver.screen(chat).contains("张建国"));
        AppDriver.type(chat, R.id.et_chat_input, "货还在吗");
        AppDriver.click(chat, R.id.btn_chat_send);
        AppDriver.waitFor(() -> !EMStandInServer.getInstance().conversationsOf("5010000").isEmpty());
        // On the owner's side the conversation is keyed by the driver's chat id, which is the user
        // id plus "0000".
        EMConversation c = EMStandInServer.getInstance().conversationsOf("5010000").get(me + "0000");
        assertEquals("货还在吗", ((EMTextMessageBody) c.getLastMessage().getBody()).getMessage());
        chat.finish();

        // the owner answers and a system notice comes: the message tab's badge of a newly started main screen counts both
        EMMessage answer = EMMessage.createTxtSendMessage("在，明天装车", me + "0000");
        answer.setFrom("5010000");
        EMStandInServer.getInstance().sendMessage(answer);
        ContactRoutes.notify(s, me, 501, "春节放假通知", "客服2月1日至2月7日休息", "{}");
        before = AppDriver.count("message/category");
        // The box is opened and closed once so that message/category has been requested before the
        // app starts again.
        Activity box = AppDriver.launch(new Intent(main, MessageBoxActivity.class));
        AppDriver.waitForRequest("message/category", before);
        AppDriver.idle(300);
        box.finish();

        // A freshly started main screen is checked, so the badge is read without the message tab
        // ever being opened.
        Activity again = AppDriver.startApp();
        System.out.println("SCREEN: " + AppDriver.screen(again));
        assertTrue(again instanceof MainActivity);
        TextView badge = again.findViewById(R.id.tv_unread_message_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
    }
}
