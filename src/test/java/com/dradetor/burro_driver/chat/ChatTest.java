package com.dradetor.burro_driver.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.standin.ContactRoutes;
import com.dradetor.standin.StandInServer;
import com.dradetor.uilib.activity.LJContactsListActivity;
import com.dradetor.uilib.huanxin.activity.UserInfoDetailActivity;
import com.dradetor.uilib.huanxin.activity.ChatActivity;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMStandInServer;
import com.hyphenate.chat.EMTextMessageBody;
import org.robolectric.shadows.ShadowToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-to-one chat with a contact from the contacts list (XLoginActivity → ChatActivity). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void chatWithContact() throws Exception {
        Activity list = ContactsTest.openContacts("13800002222");
        ExpandableListView lv = list.findViewById(R.id.expandableListView);
        // The row's talk button opens the chat directly, without the contact's card.
        ContactsTest.findRowWith(lv, "张建国").findViewById(R.id.btn_talk).performClick();
        Activity chat = AppDriver.followAll(list);
        // The chat screen can start late, so followAll runs again after idling.
        AppDriver.idle(500);
        chat = AppDriver.followAll(chat);
        System.out.println("SCREEN: " + AppDriver.screen(chat));
        assertTrue(chat instanceof ChatActivity);
        assertTrue(AppDriver.screen(chat).contains("张建国"));

        AppDriver.click(chat, R.id.btn_chat_send);          // empty message refused
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
        AppDriver.type(chat, R.id.et_chat_input, "明天能装车吗");
        AppDriver.click(chat, R.id.btn_chat_send);
        AppDriver.waitFor(() -> !EMStandInServer.getInstance().conversationsOf("5010000").isEmpty());
        // The owner-side conversation is keyed by the driver's chat id, the user id plus "0000".
        EMConversation c = EMStandInServer.getInstance().conversationsOf("5010000").get(ContactsTest.uid("13800002222") + "0000");
        assertEquals("明天能装车吗", ((EMTextMessageBody) c.getLastMessage().getBody()).getMessage());
        // The sent text also shows in the driver's own chat view.
        assertTrue(AppDriver.screen(chat).contains("明天能装车吗"));
    }

}
