package com.dradetor.burro_driver.chat;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.framework.activity.AddContactsGroupActivity;
import com.dradetor.framework.activity.ContactGroupDetailActivity;
import com.dradetor.framework.activity.MyContactGroupActivity;
import com.dradetor.framework.activity.UserInfoDetailActivity;
import com.dradetor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contact groups from the contacts list (更多 → 分组: add, detail, card, delete; and the group strip). */
@RunWith(RobolectricTestRunner.class)
public class ContactGroupsTest {

    @Test
    public void addOpenAndDeleteContactGroup() throws Exception {
        Activity list = ContactsTest.openContacts("13800004444");
        StandInServer s = AppDriver.server();
        long me = ContactsTest.uid("13800004444");

        list.findViewById(R.id.tv_more).performClick();
        Activity groups = AppDriver.followAll(list);
        assertTrue(groups instanceof MyContactGroupActivity);
        AppDriver.click(groups, R.id.add_group);
        Activity add = AppDriver.followAll(groups);
        assertTrue(add instanceof AddContactsGroupActivity);

        int before = AppDriver.count("contact/group/add");
        AppDriver.type(add, R.id.et_group_name, "一二三四五六七八九十一二三");   // 13 characters: refused
        AppDriver.click(add, R.id.tv_commmon_titlebar_ok);
        assertEquals("分组名称不能超过12个字", ShadowToast.getTextOfLatestToast());
        AppDriver.type(add, R.id.et_group_name, "老客户");
        AppDriver.click(add, R.id.tv_commmon_titlebar_ok);                   // no contact chosen: refused
        assertEquals("请至少选择一个联系人", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt sent contact/group/add.
        assertEquals(before, AppDriver.count("contact/group/add"));

        ExpandableListView contacts = add.findViewById(R.id.expandableListView);
        // Clicking the row's root layout chooses the contact.
        ContactsTest.findRowWith(contacts, "张建国").findViewById(R.id.root_layout).performClick();
        AppDriver.click(add, R.id.tv_commmon_titlebar_ok);
        // The count from before the refused attempts is still valid here, because they sent no
        // request.
        AppDriver.waitForRequest("contact/group/add", before);
        assertTrue(add.isFinishing());
        assertEquals(1, s.list("contactGroups", me).size());
        before = AppDriver.count("contact/group/getList");
        // Robolectric does not deliver results by itself. Handing this one back makes the group
        // list reload.
        returnResult(groups, add);
        AppDriver.waitForRequest("contact/group/getList", before);
        String text = AppDriver.screen(groups);
        System.out.println("SCREEN: " + text);
        // Screen text joins fields with " | ". One group exists, holding the one chosen contact.
        assertTrue(text.contains("老客户 |") && text.contains("| 1 |"));

        ListView lv = groups.findViewById(R.id.list);
        before = AppDriver.count("contact/getContactList");
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Activity detail = AppDriver.followAll(groups);
        assertTrue(detail instanceof ContactGroupDetailActivity);
        AppDriver.waitForRequest("contact/getContactList", before);
        text = AppDriver.screen(detail);
        System.out.println("SCREEN: " + text);
        assertTrue(text.contains("老客户") && text.contains("张建国") && text.contains("货主"));
        ExpandableListView members = detail.findViewById(R.id.expandableListView);
        View row = ContactsTest.findRowWith(members, "张建国");
        // performItemClick needs the flat list position of the row, taken from its view.
        int pos = members.getPositionForView(row);
        before = AppDriver.count("userinfo");
        members.performItemClick(row, pos, members.getItemIdAtPosition(pos));
        Activity card = AppDriver.followAll(detail);
        assertTrue(card instanceof UserInfoDetailActivity);
        AppDriver.waitForRequest("userinfo", before);
        assertTrue(AppDriver.screen(card).contains("13800000501"));

        // back to the contacts list: its group strip now shows the group and opens the uilib detail
        groups.finish();
        before = AppDriver.count("contact/group/getList");
        returnResult(list, groups);
        AppDriver.waitForRequest("contact/group/getList", before);
        RecyclerView strip = list.findViewById(R.id.list_group);
        // A RecyclerView creates no child views until it is laid out. It is measured and laid out
        // by hand so getChildAt(0) exists.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 200);
        assertEquals(1, strip.getAdapter().getItemCount());
        View chip = strip.getChildAt(0).findViewById(R.id.tv_trade);
        before = AppDriver.count("contact/getContactList");
        chip.performClick();
        Activity stripDetail = AppDriver.followAll(list);
        // The strip opens the uilib detail, not the framework one opened from the group list.
        assertTrue(stripDetail instanceof com.dradetor.uilib.activity.ContactGroupDetailActivity);
        AppDriver.waitForRequest("contact/getContactList", before);
        assertTrue(AppDriver.screen(stripDetail).contains("张建国"));

        // 更多 → 编辑 → 删除 → 确定
        before = AppDriver.count("contact/group/getList");
        list.findViewById(R.id.tv_more).performClick();
        groups = AppDriver.followAll(list);
        AppDriver.waitForRequest("contact/group/getList", before);
        lv = groups.findViewById(R.id.list);
        // The title-bar button switches the list to edit mode, which shows each row's delete
        // button.
        AppDriver.click(groups, R.id.tv_commmon_titlebar_ok);
        View delete = lv.getChildAt(0).findViewById(R.id.btn_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting asks in a popup window that names the group.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(((android.widget.TextView) popup.findViewById(R.id.tv_message)).getText().toString().contains("老客户"));
        before = AppDriver.count("contact/group/del");
        popup.findViewById(R.id.btn_sure).performClick();
        AppDriver.waitForRequest("contact/group/del", before);
        // Idling lets the list redraw after the deletion.
        AppDriver.idle(300);
        assertEquals(0, s.list("contactGroups", me).size());
        assertFalse(AppDriver.screen(groups).contains("老客户"));
    }

    /** Hands the finished child's result to the activity (or its fragment) that started it. */
    private static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppDriver.idle(100);
    }
}
