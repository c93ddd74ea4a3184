package com.dradetor.burro_driver.goods;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.GoodsDetailActivity;
import com.dradetor.standin.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J10 the goods list reached through 发现 → 附近 → 找货, J11 detail and grabbing with a price. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    @Test
    public void findGoodsOpenDetailAndGrab() throws Exception {
        Activity main = AppDriver.logIn("13800000012", "abc123");
        StandInServer server = AppDriver.server();
        JsonObject user = server.usersByPhone.get("13800000012");
        user.addProperty("carType", "平板");
        user.addProperty("carLength", "13米");
        user.addProperty("carLoad", "30");
        user.addProperty("nameAuth", 1);
        AppDriver.idle(3000);
        AppDriver.click(main, R.id.tab_find_goods_three);
        AppDriver.click(main, R.id.layout_find_around);
        Activity map = AppDriver.followAll(main);
        int before = AppDriver.count("carrier/api/driver/searchGoods");
        AppDriver.click(map, R.id.btn_find_goods);
        AppDriver.waitForRequest("carrier/api/driver/searchGoods", before);
        String list = AppDriver.screen(map);
        assertTrue(list, list.contains("北京 | → | 上海") && list.contains("钢材 30吨"));

        ListView lv = (ListView) map.findViewById(R.id.list);
        before = AppDriver.count("carrier/api/driver/goodsDetail");
        lv.performItemClick(null, 1, 0); // row 1 below the pull-to-refresh header: the newest goods G1001
        Activity detail = AppDriver.followAll(map);
        assertTrue(detail instanceof GoodsDetailActivity);
        AppDriver.waitForRequest("carrier/api/driver/goodsDetail", before);
        String shown = AppDriver.screen(detail);
        assertTrue(shown, shown.contains("张建国") && shown.contains("北京"));

        AppDriver.click(detail, R.id.rob_order);
        Dialog safety = ShadowDialog.getLatestDialog();
        safety.findViewById(R.id.positive_btn).performClick();
        AppDriver.idle(100);
        Dialog price = ShadowDialog.getLatestDialog();
        int robs = AppDriver.count("carrier/api/driver/robOrder");
        price.findViewById(R.id.btn_submit).performClick(); // no price: refused
        assertEquals("请输入您的报价", ShadowToast.getTextOfLatestToast());
        assertEquals(robs, AppDriver.count("carrier/api/driver/robOrder"));
        ((android.widget.EditText) price.findViewById(R.id.et_input_price)).setText("5800");
        price.findViewById(R.id.btn_submit).performClick();
        AppDriver.waitForRequest("carrier/api/driver/robOrder", robs);
        JsonObject order = null;
        for (JsonElement e : server.list("orders", 0)) {
            if (e.getAsJsonObject().get("orderId").getAsString().equals("G1001")) order = e.getAsJsonObject();
        }
        assertNotNull(order);
        assertEquals(5800.0, order.get("robPrice").getAsDouble(), 0.01);
        System.out.println("AFTER ROB: " + AppDriver.screen(detail) + " TOAST " + ShadowToast.getTextOfLatestToast());
        Dialog after = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG: " + (after == null ? null : AppDriver.screen(detail)));
    }
}
