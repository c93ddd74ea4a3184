package com.dradetor.burro_driver.wallet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.framework.activity.MyAccountActivity;
import com.dradetor.framework.utils.Md5Util;
import com.dradetor.standin.WalletRoutes;
import com.google.gson.JsonObject;
import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Steps of the wallet tests: reaching the account from the Me tab, typing into the screen on top, server set-up. */
final class Wallet {

    private Wallet() {
    }

    /**
     * Returns the server's live record: tests set fields on it before the app asks for them.
     */
    static JsonObject user(String phone) throws Exception {
        return AppDriver.server().usersByPhone.get(phone);
    }

    static void givePayPassword(String phone, String pwd) throws Exception {
        // Stored as MD5, the same form set_psw leaves there.
        user(phone).addProperty("payPwd", Md5Util.getMD5String(pwd));
    }

    /** A bound debit card of the seed's bank list, its bank phone 139 + the driver's phone's last 8 digits. */
    static void giveCard(String phone, String number) throws Exception {
        JsonObject u = user(phone);
        JsonObject card = new JsonObject();
        // A fresh id from the server's counter keeps the cards of several tests apart.
        card.addProperty("id", AppDriver.server().ids.incrementAndGet());
        card.addProperty("bound", true);
        card.addProperty("cardNum", number);
        card.addProperty("name", "王师傅");
        card.addProperty("idCard", "110101199001011234");
        // For example 13800002601 gives 139 + 00002601 = 13900002601, where the card's SMS codes
        // go.
        card.addProperty("bankMobile", "139" + phone.substring(3));
        card.addProperty("validity", "");
        card.addProperty("safeCode", "");
        card.addProperty("bankName", "中国工商银行");
        card.addProperty("bankType", "借记卡");
        card.addProperty("bankTypeCode", 1);
        AppDriver.server().list("bankCards", u.get("userId").getAsLong()).add(card);
    }

    /** Me tab → account_balance → MyAccountActivity with its data loaded. */
    static Activity openAccount(Activity main) throws Exception {
        AppDriver.click(main, R.id.tab_me_five);
        // Gives the Me tab time to lay out before account_balance is clicked.
        AppDriver.idle(500);
        // The count before the click, so the wait is for the account screen's own fetch.
        int before = AppDriver.count("pay/account/sub/get");
        AppDriver.click(main, R.id.account_balance);
        Activity account = AppDriver.followAll(main);
        assertTrue(account instanceof MyAccountActivity);
        AppDriver.waitForRequest("pay/account/sub/get", before);
        return account;
    }

    static String text(Activity a, int id) {
        return ((TextView) last(a, id)).getText().toString();
    }

    /** The view of that id on top: fragments stacked in one container repeat ids, the newest comes last. */
    static View last(Activity a, int id) {
        List<View> found = new ArrayList<View>();
        collect(a.getWindow().getDecorView(), id, found);
        if (found.isEmpty()) throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
        // Depth-first order puts the views added later at the end.
        return found.get(found.size() - 1);
    }

    private static void collect(View v, int id, List<View> into) {
        // GONE views and their children are skipped, so a hidden fragment's fields are not found.
        if (v.getVisibility() == View.GONE) return;
        if (v.getId() == id) into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, into);
        }
    }

    static void typeLast(Activity a, int id, String text) {
        ((TextView) last(a, id)).setText(text);
        // A short idle lets text watchers and posted work run before the next step.
        AppDriver.idle(100);
    }

    static void clickLast(Activity a, int id) {
        last(a, id).performClick();
        AppDriver.idle(100);
    }

    /** Types the pay password into the password grid on top. */
    static void password(Activity a, String pwd) {
        List<View> grids = new ArrayList<View>();
        collectGrids(a.getWindow().getDecorView(), grids);
        if (grids.isEmpty()) throw new AssertionError("no password grid on " + AppDriver.screen(a));
        ((GridPasswordView) grids.get(grids.size() - 1)).setPassword(pwd);
        AppDriver.idle(300);
    }

    private static void collectGrids(View v, List<View> into) {
        if (v.getVisibility() == View.GONE) return;
        if (v instanceof GridPasswordView) into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectGrids(((ViewGroup) v).getChildAt(i), into);
        }
    }

    /** Hands a finished screen's result to the screen that started it for a result (what Android does on finish). */
    static void deliverResult(Activity child, Activity parent) {
        org.robolectric.shadows.ShadowActivity c = org.robolectric.Shadows.shadowOf(child);
        // The result code and intent are what the child set before finishing; the parent's
        // onActivityResult receives them.
        org.robolectric.Shadows.shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
        AppDriver.idle(300);
    }
}
