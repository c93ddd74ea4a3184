package com.dradetor.burro_driver.chat;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.framework.activity.ModifyDataActivity;
import com.external.maxwin.view.XListView;
import com.dradetor.uilib.huanxin.activity.AddChatGroupActivity;
import com.dradetor.uilib.huanxin.activity.ChatActivity;
import com.dradetor.uilib.huanxin.activity.ChatGroupMemeberListActivity;
import com.dradetor.uilib.huanxin.activity.ChatGroupSettingActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A chat group created from the contacts list ("+"), its chat, and its settings: rename (ModifyDataActivity),
 * members, and dissolving it (the owner's exit).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupsTest {

    @Test
    public void createRenameAndDissolveChatGroup() throws Exception {
        Activity list = ContactsTest.openContacts("13800006666");
        String me = ContactsTest.uid("13800006666") + "0000";
        // Group calls need the chat client logged in as this driver, whose chat id is the user id
        // plus "0000".
        AppDriver.waitFor(() -> me.equals(EMClient.getInstance().getCurrentUser()));

        AppDriver.click(list, R.id.iv_commmon_titlebar_ok);
        Activity add = AppDriver.followAll(list);
        assertTrue(add instanceof AddChatGroupActivity);
        AppDriver.click(add, R.id.tv_commmon_titlebar_ok);                  // no name: refused
        assertEquals("请输入群聊名称", ShadowToast.getTextOfLatestToast());
        assertTrue(EMClient.getInstance().groupManager().getAllGroups().isEmpty());

        // The group is named only after the empty name has been refused.
        AppDriver.type(add, R.id.et_group_name, "装车群");
        ExpandableListView contacts = add.findViewById(R.id.expandableListView);
        ContactsTest.findRowWith(contacts, "张建国").performClick();  // the whole row toggles its check box
        AppDriver.click(add, R.id.tv_commmon_titlebar_ok);
        AppDriver.waitFor(() -> !EMClient.getInstance().groupManager().getAllGroups().isEmpty() && add.isFinishing());
        EMGroup group = EMClient.getInstance().groupManager().getAllGroups().get(0);
        assertEquals("装车群", group.getGroupName());
        // Members come back in order: the creator first, then the chosen contact.
        assertEquals(Arrays.asList(me, "5010000"), group.getMembers());

        Activity chat = AppDriver.followAll(add);
        // The group's chat may start after a delay. Idling and following again reaches it.
        AppDriver.idle(500);
        chat = AppDriver.followAll(chat);
        assertTrue(chat instanceof ChatActivity);
        String text = AppDriver.screen(chat);
        System.out.println("SCREEN: " + text);
        assertTrue(text.contains("装车群") && text.contains("群聊已创建"));

        AppDriver.click(chat, R.id.tv_commmon_titlebar_ok);                 // 群设置
        Activity settings = AppDriver.followAll(chat);
        assertTrue(settings instanceof ChatGroupSettingActivity);
        final Activity st = settings;
        // For the group owner the exit button reads 解散群聊. Waiting on that label also waits for the
        // settings to finish loading.
        AppDriver.waitFor(() -> "解散群聊".contentEquals(((android.widget.TextView) st.findViewById(R.id.tv_exit)).getText()));
        System.out.println("SCREEN: " + AppDriver.screen(settings));
        assertTrue(AppDriver.screen(settings).contains("装车群"));

        AppDriver.click(settings, R.id.layout_group_name);
        Activity modify = AppDriver.followAll(settings);
        assertTrue(modify instanceof ModifyDataActivity);
        AppDriver.type(modify, R.id.dt_data, "回程车群");
        AppDriver.click(modify, R.id.tv_commmon_titlebar_ok);
        assertTrue(modify.isFinishing());
        // Robolectric does not deliver the finished screen's result. It is handed to settings
        // here, and the rename shows up only after that.
        shadowOf(settings).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(),
                shadowOf(modify).getResultIntent());
        AppDriver.waitFor(() -> "回程车群".equals(group.getGroupName()));
        assertTrue(AppDriver.screen(settings).contains("回程车群"));

        String[] more = new String[11];                                     // 13 members: pages of ten
        for (int i = 0; i < more.length; i++) {
            // The phones run from 13800067000 to 13800067010, so all 11 new users are distinct.
            // The "0000" suffix turns their ids into chat ids.
            more[i] = AppDriver.server().addUser(String.format("13800067%03d", i), "").get("userId").getAsString() + "0000";
        }
        // With the driver and owner 501 this makes 2 + 11 = 13 members.
        EMClient.getInstance().groupManager().addUsersToGroup(group.getGroupId(), more);
        int before = AppDriver.count("userinfo/queryUserInfos");
        AppDriver.click(settings, R.id.layout_members);
        Activity members = AppDriver.followAll(settings);
        assertTrue(members instanceof ChatGroupMemeberListActivity);
        AppDriver.waitForRequest("userinfo/queryUserInfos", before);
        text = AppDriver.screen(members);
        System.out.println("SCREEN: " + text);
        assertTrue(text.contains("张建国") && text.contains("货主"));
        XListView memberList = members.findViewById(R.id.listView);
        // XListView wraps its adapter for the header and footer, so rows are counted on the
        // wrapped adapter.
        Adapter shown = ((HeaderViewListAdapter) memberList.getAdapter()).getWrappedAdapter();
        // The first page holds ten of the 13 members.
        assertEquals(10, shown.getCount());
        before = AppDriver.count("userinfo/queryUserInfos");
        memberList.startLoadMore();                                         // pulled up: the next page
        AppDriver.waitForRequest("userinfo/queryUserInfos", before);
        // Loading more adds the remaining three: 10 + 3 = 13.
        assertEquals(13, shown.getCount());

        AppDriver.click(settings, R.id.tv_exit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Confirming dissolves the group, and settings then finishes itself.
        confirm.findViewById(R.id.positive_btn).performClick();
        AppDriver.waitFor(settings::isFinishing);
        List<EMGroup> left = EMClient.getInstance().groupManager().getAllGroups();
        assertTrue(left.isEmpty());
    }
}
