package com.dradetor.burro_driver.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.OrderDetailActivity;
import com.dradetor.standin.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order tab (TabsFragment tab_home_page_one → OrderFragment2): orders by status, an order opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderTabTest {

    @Test
    public void orderTabListsOrdersByStatusAndOpensDetail() throws Exception {
        Activity main = AppDriver.logIn("13800000021", "abc123");
        StandInServer server = AppDriver.server();
        // the orders are put on the stand-in directly: grabbing (the rob flow) is the goods job, not this one
        order(server, "13800000021", "G1001", 3);
        // Status -1 shows only under the 已取消 tab.
        order(server, "13800000021", "G1002", -1);
        order(server, "13800000021", "G1003", 1); // an offer the owner has not confirmed: in none of the tabs
        AppDriver.idle(3000);
        int before = AppDriver.count("carrier/api/broker/find_fullTruck_order");
        AppDriver.click(main, R.id.tab_home_page_one);
        AppDriver.waitForRequest("carrier/api/broker/find_fullTruck_order", before);
        // The cancelled orders come from a separate request, so the test waits until G1002 is on
        // screen before reading it.
        AppDriver.waitFor(() -> AppDriver.screen(main).contains("运单号：G1002")); // the 已取消 tab asks status=-1
        String shown = AppDriver.screen(main);
        assertTrue(shown, shown.contains("订单状态") && shown.contains("进行中") && shown.contains("已取消"));
        assertTrue(shown, shown.contains("运单号：G1001") && shown.contains("北京 | → | 上海") && shown.contains("待运输"));
        // robPrice 5800.0 is shown with two decimals.
        assertTrue(shown, shown.contains("5800.00"));
        // G1002 may be shown, but not above G1001.
        assertFalse(shown, shown.contains("G1002") && shown.indexOf("G1002") < shown.indexOf("G1001"));
        assertFalse(shown, shown.contains("G1003"));

        ListView list = (ListView) main.findViewById(R.id.list);
        list.performItemClick(null, 1, 0); // row 1 below the pull-to-refresh header
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail is keyed by the goods id passed as "orderId".
        assertEquals("G1001", next.getStringExtra("orderId"));
    }

    /** An order of the driver for seeded goods, in the given status (framework.constant.OrderStatus values). */
    static JsonObject order(StandInServer server, String phone, String goodsId, int status) {
        long uid = server.usersByPhone.get(phone).get("userId").getAsLong();
        JsonObject goods = null;
        for (JsonElement e : server.list("goods", 0)) {
            if (e.getAsJsonObject().get("orderId").getAsString().equals(goodsId)) goods = e.getAsJsonObject();
        }
        // Marks the goods as taken by this driver, in the same way an order would.
        goods.addProperty("takenBy", uid);
        JsonObject o = new JsonObject();
        o.addProperty("orderId", goodsId);
        o.addProperty("driverId", uid);
        o.addProperty("ownerId", goods.get("ownerId").getAsLong());
        o.addProperty("status", status);
        o.addProperty("robPrice", 5800.0);
        o.addProperty("createTime", System.currentTimeMillis());
        o.add("tracks", new JsonArray());
        // The stored object is returned, so callers read the status the server writes back.
        server.list("orders", 0).add(o);
        return o;
    }
}
