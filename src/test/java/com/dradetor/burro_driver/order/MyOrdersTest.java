package com.dradetor.burro_driver.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.OrderDetailActivity;
import com.dradetor.burro_driver.activity.OrderListActivity;
import com.dradetor.standin.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders, reached from the Me tab's current-order count: pickup, transfer refused, call → notify by SMS, deliver;
 * and from its all-orders count (全部运单): call the owner, pickup.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    @Test
    public void currentOrdersPickupNotifyAndDeliver() throws Exception {
        Activity main = AppDriver.logIn("13800000022", "abc123");
        StandInServer server = AppDriver.server();
        // orders put on the stand-in directly (the rob flow is the goods job): one offer waiting, one to pick up
        OrderTabTest.order(server, "13800000022", "G1002", 1);
        // Keeps the two orders apart in time, so their place in the list is fixed: G1003 is row 0
        // and G1002 is row 1.
        Thread.sleep(5);
        JsonObject pickup = OrderTabTest.order(server, "13800000022", "G1003", 2);
        AppDriver.idle(3000);
        AppDriver.click(main, R.id.tab_me_five);
        AppDriver.idle(500);
        int before = AppDriver.count("carrier/api/driver/currentOrderList");
        AppDriver.click(main, R.id.layout_current_order_num);
        Activity orders = AppDriver.followAll(main);
        assertTrue(orders instanceof OrderListActivity);
        AppDriver.waitForRequest("carrier/api/driver/currentOrderList", before);
        String shown = AppDriver.screen(orders);
        assertTrue(shown, shown.contains("当前运单") && shown.contains("历史运单"));
        assertTrue(shown, shown.contains("运单号：G1003") && shown.contains("上海 | → | 深圳") && shown.contains("确认提货"));
        assertTrue(shown, shown.contains("运单号：G1002") && shown.contains("待货主确认"));

        ListView list = (ListView) orders.findViewById(R.id.list);
        // the offer not yet confirmed by the owner: no transfer (refused), calling needs certification → notify by SMS
        row(list, 1).findViewById(R.id.btn_transfer).performClick();
        assertEquals("货主确认后才能转账", ShadowToast.getTextOfLatestToast());
        // Nothing was started: the transfer screen is never opened for this order.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        before = AppDriver.count("carrier/api/driver/authInfoMini");
        row(list, 1).findViewById(R.id.btn_call).performClick();
        AppDriver.waitForRequest("carrier/api/driver/authInfoMini", before);
        Dialog toAuth = ShadowDialog.getLatestDialog();
        before = AppDriver.count("carrier/api/driver/notifyOwnerBySms");
        // The negative button on the certification prompt is the one that notifies the owner by
        // SMS.
        toAuth.findViewById(R.id.negative_btn).performClick();
        AppDriver.waitForRequest("carrier/api/driver/notifyOwnerBySms", before);
        assertEquals("已短信通知货主", ShadowToast.getTextOfLatestToast());
        // The newest SMS record is the last one in the list kept under key 0.
        JsonElement sms = server.list("ownerSms", 0).get(server.list("ownerSms", 0).size() - 1);
        assertEquals("G1002", sms.getAsJsonObject().get("orderId").getAsString());

        // confirm pickup: the order goes on the way
        before = AppDriver.count("carrier/api/order/followOrder");
        // Counted before the pickup, because the list is reloaded after it succeeds.
        int lists = AppDriver.count("carrier/api/driver/currentOrderList");
        row(list, 0).findViewById(R.id.btn_confirm_getCargo).performClick();
        AppDriver.waitForRequest("carrier/api/order/followOrder", before);
        assertEquals(3, pickup.get("status").getAsInt());
        assertEquals("取货成功!", ShadowToast.getTextOfLatestToast());
        AppDriver.waitForRequest("carrier/api/driver/currentOrderList", lists);
        assertTrue(AppDriver.screen(orders), AppDriver.screen(orders).contains("运输中"));

        // on the way: delivering goes on in the order's detail
        row(list, 0).findViewById(R.id.btn_confirm_getCargo).performClick();
        // getNextStartedActivity consumes the intent, so a later check sees only newer starts.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("G1003", next.getStringExtra("orderId"));
    }

    @Test
    public void allOrdersCallOwnerAndPickup() throws Exception {
        Activity main = AppDriver.logIn("13800000026", "abc123");
        StandInServer server = AppDriver.server();
        // Certified, so calling goes through the call check instead of the SMS prompt.
        server.usersByPhone.get("13800000026").addProperty("nameAuth", 1); // certified: may call owners
        JsonObject pickup = OrderTabTest.order(server, "13800000026", "G1001", 2);
        AppDriver.idle(3000);
        AppDriver.click(main, R.id.tab_me_five);
        AppDriver.idle(500);
        int before = AppDriver.count("carrier/api/driver/all_order_list");
        AppDriver.click(main, R.id.layout_all_order_num); // 全部运单
        Activity orders = AppDriver.followAll(main);
        AppDriver.waitForRequest("carrier/api/driver/all_order_list", before);
        ListView list = (ListView) orders.findViewById(R.id.list);

        // call: the owner's number in the phone's dialer
        row(list, 0).findViewById(R.id.btn_call).performClick();
        // With 0 as the earlier count, any verify request made so far satisfies the wait.
        AppDriver.waitForRequest("contact/call/verify", 0);
        // The dialog's system-call option only appears after the verify answer is handled.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.use_system_call_layout) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.use_system_call_layout).performClick();
        // 501 is the owner of G1001, so the dialer gets that owner's number.
        assertEquals("tel:13800000501", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // pickup: the order goes on the way and its row offers the delivery
        before = AppDriver.count("carrier/api/order/followOrder");
        int lists = AppDriver.count("carrier/api/driver/all_order_list");
        row(list, 0).findViewById(R.id.btn_confirm_getCargo).performClick();
        AppDriver.waitForRequest("carrier/api/order/followOrder", before);
        assertEquals(3, pickup.get("status").getAsInt());
        AppDriver.waitForRequest("carrier/api/driver/all_order_list", lists);
        String shown = AppDriver.screen(orders);
        assertTrue(shown, shown.contains("运单号：G1001") && shown.contains("运输中") && shown.contains("确认送达"));
    }

    /**
     * Builds a fresh row view from the unwrapped adapter; index 0 is the first order, not a
     * header. Clicks on it run the adapter's handlers for that position.
     */
    private static View row(ListView list, int index) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        return a.getView(index, null, list);
    }
}
