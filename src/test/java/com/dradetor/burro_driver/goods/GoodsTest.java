package com.dradetor.burro_driver.goods;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.GoodsDetailActivity;
import com.dradetor.standin.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods list reached through 发现 → 附近 → 找货 (paging, end-city filter, empty view), detail and grabbing with a price. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    @Test
    public void findGoodsOpenDetailAndGrab() throws Exception {
        Activity main = AppDriver.logIn("13800000012", "abc123");
        StandInServer server = AppDriver.server();
        // The driver's truck and certification are set on the server's record before the search.
        JsonObject user = server.usersByPhone.get("13800000012");
        user.addProperty("carType", "平板");
        user.addProperty("carLength", "13米");
        user.addProperty("carLoad", "30");
        user.addProperty("nameAuth", 1);
        AppDriver.idle(3000);
        AppDriver.click(main, R.id.tab_find_goods_three);
        AppDriver.click(main, R.id.layout_find_around);
        Activity map = AppDriver.followAll(main);
        // 25 copies push the total past one page of 20, so the footer has a page 2 to load.
        for (int i = 0; i < 25; i++) { // older goods from 天津: a second page
            server.list("goods", 0).add(server.seed.getAsJsonArray("goods").get(0).deepCopy());
            // The copy just added is the last element and is edited in place.
            JsonObject g = server.list("goods", 0).get(server.list("goods", 0).size() - 1).getAsJsonObject();
            g.addProperty("orderId", "T" + i);
            g.addProperty("beginAddress", "天津");
            g.remove("publishTime");
            g.remove("sendTime");
            g.remove("takenBy");
        }
        int before = AppDriver.count("carrier/api/driver/searchGoods");
        AppDriver.click(map, R.id.btn_find_goods);
        AppDriver.waitForRequest("carrier/api/driver/searchGoods", before);
        final ListView lv = (ListView) map.findViewById(R.id.list);
        AppDriver.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2); // the answer is logged before it is sent
        String list = AppDriver.screen(map);
        assertTrue(list, list.contains("北京 | → | 上海") && list.contains("钢材 30吨"));

        before = AppDriver.count("carrier/api/driver/goodsDetail");
        lv.performItemClick(null, 1, 0); // row 1 below the pull-to-refresh header: the newest goods G1001
        Activity detail = AppDriver.followAll(map);
        assertTrue(detail instanceof GoodsDetailActivity);
        AppDriver.waitForRequest("carrier/api/driver/goodsDetail", before);
        String shown = AppDriver.screen(detail);
        assertTrue(shown, shown.contains("张建国") && shown.contains("北京"));

        // Grabbing shows a safety dialog first; only its positive button leads to the price
        // dialog.
        AppDriver.click(detail, R.id.rob_order);
        Dialog safety = ShadowDialog.getLatestDialog();
        safety.findViewById(R.id.positive_btn).performClick();
        AppDriver.idle(100);
        Dialog price = ShadowDialog.getLatestDialog();
        int robs = AppDriver.count("carrier/api/driver/robOrder");
        price.findViewById(R.id.btn_submit).performClick(); // no price: refused
        assertEquals("请输入您的报价", ShadowToast.getTextOfLatestToast());
        // The unchanged count shows that the refused submit sent no request.
        assertEquals(robs, AppDriver.count("carrier/api/driver/robOrder"));
        ((android.widget.EditText) price.findViewById(R.id.et_input_price)).setText("5800");
        price.findViewById(R.id.btn_submit).performClick();
        AppDriver.waitForRequest("carrier/api/driver/robOrder", robs);
        JsonObject order = null;
        // Orders are kept in the list under 0; the one for G1001 is looked up by id.
        for (JsonElement e : server.list("orders", 0)) {
            if (e.getAsJsonObject().get("orderId").getAsString().equals("G1001")) order = e.getAsJsonObject();
        }
        assertNotNull(order);
        // The price is stored as a number; 0.01 allows for the double.
        assertEquals(5800.0, order.get("robPrice").getAsDouble(), 0.01);

        // paging: the list's load-more footer asks page 2
        final HeaderViewListAdapter rows = (HeaderViewListAdapter) lv.getAdapter();
        // Page 1 holds 20 rows.
        assertEquals(20, rows.getWrappedAdapter().getCount());
        before = AppDriver.count("carrier/api/driver/searchGoods");
        // The last adapter position is the load-more footer; clicking its view asks page 2, which
        // brings the rows to 30.
        rows.getView(rows.getCount() - 1, null, lv).performClick();
        AppDriver.waitFor(() -> rows.getWrappedAdapter().getCount() == 30);

        // the end city from the city picker: 广东 深圳 leaves only 上海 → 深圳; 天津 shows the empty view
        pickEndCity(map, "广东", "深圳");
        list = AppDriver.screen(map);
        assertTrue(list, list.contains("上海 | → | 深圳") && !list.contains("北京 | → | 上海"));
        assertEquals("广东 深圳", ((TextView) map.findViewById(R.id.end_address)).getText().toString());
        pickEndCity(map, "天津", "天津");
        // No goods end in 天津, so no rows are left and the empty view shows.
        assertEquals(0, rows.getWrappedAdapter().getCount());
        assertEquals(View.VISIBLE, map.findViewById(R.id.empty_view).getVisibility());
    }

    /**
     * Opens the end-city popup, picks the province and then the city, and waits for the search the
     * city starts.
     */
    private static void pickEndCity(final Activity map, String province, String city) throws Exception {
        AppDriver.click(map, R.id.set_end_address);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView provinces = (ListView) pop.getContentView().findViewById(R.id.listView1);
        provinces.performItemClick(null, indexOf(provinces, province), 0);
        ListView cities = (ListView) pop.getContentView().findViewById(R.id.listView2);
        // Counted just before the city click, so the wait needs a search sent after it.
        int before = AppDriver.count("carrier/api/driver/searchGoods");
        cities.performItemClick(null, indexOf(cities, city), 0);
        AppDriver.waitForRequest("carrier/api/driver/searchGoods", before);
        final ListView lv = (ListView) map.findViewById(R.id.list);
        // An empty answer leaves no rows but shows the empty view, so either one ends the wait.
        AppDriver.waitFor(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() > 0
                || map.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    /**
     * Matches by row text; a row is a TextView or a group with the text as its first child. A
     * missing name fails with an AssertionError instead of a click at -1.
     */
    private static int indexOf(ListView lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            TextView t = v instanceof TextView ? (TextView) v : (TextView) ((ViewGroup) v).getChildAt(0);
            if (text.equals(t.getText().toString())) return i;
        }
        throw new AssertionError(text + " not in the picker");
    }
}
