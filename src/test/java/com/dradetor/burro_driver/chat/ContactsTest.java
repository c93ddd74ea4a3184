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

/** The logistics contacts from the Me tab, a contact's card, and deleting the contact there. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    public void contactsListCardAndDelete() throws Exception {
        Activity list = openContacts("13800001111");
        StandInServer s = AppDriver.server();
        long me = uid("13800001111");
        int before;
        System.out.println("SCREEN: " + AppDriver.screen(list));
        assertTrue(AppDriver.screen(list).contains("张建国"));

        ExpandableListView lv = list.findViewById(R.id.expandableListView);
        View row = findRowWith(lv, "张建国");
        int pos = lv.getPositionForView(row);
        lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
        before = AppDriver.count("userinfo");
        Activity card = AppDriver.followAll(list);
        assertTrue(card instanceof UserInfoDetailActivity);
        AppDriver.waitForRequest("userinfo", before);
        String text = AppDriver.screen(card);
        System.out.println("SCREEN: " + text);
        assertTrue(text.contains("张建国") && text.contains("13800000501") && text.contains("发消息"));

        AppDriver.click(card, R.id.iv_commmon_titlebar_ok);
        before = AppDriver.count("contact/deleteContact");
        // The title-bar button opens a popup menu. Its delete item then asks for confirmation in a
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_btn).performClick(); // 删除
        AppDriver.waitForRequest("contact/deleteContact", before);
        assertEquals(0, s.list("contacts", me).size());
    }

    /** Logs in, makes the seed owner 501 (张建国) a contact, and opens Me → my_collection with the list loaded. */
    static Activity openContacts(String phone) throws Exception {
        // The permission is granted before logging in, so the contacts screen can read the phone
        // book.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity main = AppDriver.logIn(phone, "123456");
        StandInServer s = AppDriver.server();
        // The contact is added on the server before the list opens, so the first getContactList
        // already includes 张建国.
        ContactRoutes.addContact(s, uid(phone), ContactRoutes.person(s, "501"), 0);
        AppDriver.click(main, R.id.tab_me_five);
        // The count is taken before the click, so the wait below covers the list's first load.
        int before = AppDriver.count("contact/getContactList");
        AppDriver.click(main, R.id.my_collection);
        Activity list = AppDriver.followAll(main);
        assertTrue(list instanceof LJContactsListActivity);
        // A phone-book dialog may or may not appear. It is accepted only when it is showing.
        Dialog phoneBook = ShadowDialog.getLatestDialog();
        if (phoneBook != null && phoneBook.isShowing()) phoneBook.findViewById(R.id.positive_btn).performClick();
        AppDriver.waitForRequest("contact/getContactList", before);
        AppDriver.idle(300);
        return list;
    }

    /**
     * Chat ids are this value with "0000" appended.
     */
    static long uid(String phone) throws Exception {
        return AppDriver.server().usersByPhone.get(phone).get("userId").getAsLong();
    }

    /**
     * Searches depth first for a TextView whose text equals the given text exactly. Inside an
     * ExpandableListView it returns the whole row (the list's direct child) holding the match;
     * elsewhere it returns the TextView itself. Only rows currently laid out are searched, and
     * null means no match.
     */
    static View findRowWith(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findRowWith(g.getChildAt(i), text);
                if (found != null) return g instanceof ExpandableListView ? g.getChildAt(i) : found;
            }
        }
        return null;
    }
}
