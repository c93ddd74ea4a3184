package com.dradetor.burro_driver.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.AuthActivity;
import com.dradetor.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calling the owner from the goods list: "to auth" when not certified, then the free-call dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialOwnerTest {

    @Test
    public void uncertifiedIsSentToAuthThenFreeCall() throws Exception {
        Activity main = AppDriver.logIn("13800000021", "abc123");
        StandInServer server = AppDriver.server();
        JsonObject user = server.usersByPhone.get("13800000021");
        AppDriver.idle(3000);
        AppDriver.click(main, R.id.tab_find_goods_three);
        AppDriver.click(main, R.id.layout_find_around);
        Activity map = AppDriver.followAll(main);
        int before = AppDriver.count("carrier/api/driver/searchGoods");
        AppDriver.click(map, R.id.btn_find_goods);
        AppDriver.waitForRequest("carrier/api/driver/searchGoods", before);
        final ListView lv0 = (ListView) map.findViewById(R.id.list);
        // The count includes the pull-to-refresh header and the load-more footer, so more than 2
        // means at least one goods row.
        AppDriver.waitFor(() -> lv0.getAdapter().getCount() > 2);
        ListView lv = (ListView) map.findViewById(R.id.list);
        // Position 1 because position 0 is the header.
        View row = lv.getAdapter().getView(1, null, lv); // the newest goods G1001 of owner 张建国

        before = AppDriver.count("carrier/api/driver/authInfoMini");
        // Dialing first asks authInfoMini; while uncertified it shows a dialog and sends no call
        // request.
        row.findViewById(R.id.btn_dial).performClick(); // not certified: refused, asked to certify
        AppDriver.waitForRequest("carrier/api/driver/authInfoMini", before);
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog toAuth = ShadowDialog.getLatestDialog();
        assertEquals("您尚未通过实名或车辆认证，认证后货主才能确认您的报价",
                ((TextView) toAuth.findViewById(R.id.content)).getText().toString());
        // Zero since start: the refused dial never reached contact/call/verify.
        assertEquals(0, AppDriver.count("contact/call/verify"));
        toAuth.findViewById(R.id.positive_btn).performClick();
        // The dialog's positive button starts AuthActivity; the started intent is read from the
        // application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());

        // user is the server's own record, so later answers report the driver as certified.
        user.addProperty("nameAuth", 1); // certified now
        row.findViewById(R.id.btn_dial).performClick();
        // Passing 0 is enough, as no verify request was sent before.
        AppDriver.waitForRequest("contact/call/verify", 0);
        // Waits until the latest dialog is the call dialog, not the earlier auth one.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.use_free_call_layout) != null);
        final Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("30分钟", ((TextView) call.findViewById(R.id.text_view_remain_min_call)).getText().toString());
        call.findViewById(R.id.use_free_call_layout).performClick();
        AppDriver.waitForRequest("contact/call/doublecall", 0);
        AppDriver.waitFor(() -> !call.isShowing());
        // Free calls are kept in the list under 0, not under the driver's id.
        JsonObject made = server.list("freeCalls", 0).get(0).getAsJsonObject();
        // The call goes to the owner of the goods, phone 13800000501.
        assertEquals("13800000501", made.get("receiverPhone").getAsString());
        assertEquals("免费通话已发起，请留意来电", ShadowToast.getTextOfLatestToast());
    }
}
