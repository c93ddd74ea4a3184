package com.dradetor.burro_driver.goods;

import android.app.Activity;
import android.widget.ListView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.GoodsDetailActivity;
import com.dradetor.burro_driver.activity.OneKeyCommonCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** One-key goods from the goods list: the goods starting in the driver's common cities. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyGoodsTest {

    /**
     * The common city is added on the server after login and before the one-key search, which must
     * read it for this driver's user id.
     */
    @Test
    public void goodsFromMyCommonCities() throws Exception {
        Activity main = AppDriver.logIn("13800000022", "abc123");
        long uid = AppDriver.server().usersByPhone.get("13800000022").get("userId").getAsLong();
        AppDriver.idle(3000);
        AppDriver.server().list("commonCities", uid).add("北京");
        AppDriver.click(main, R.id.tab_find_goods_three);
        AppDriver.click(main, R.id.layout_find_around);
        Activity map = AppDriver.followAll(main);
        // Counts are taken before each click so the wait below passes only on a request made after
        // it.
        int before = AppDriver.count("carrier/api/driver/searchGoods");
        AppDriver.click(map, R.id.btn_find_goods);
        AppDriver.waitForRequest("carrier/api/driver/searchGoods", before);

        before = AppDriver.count("carrier/api/driver/quick_search_goods");
        AppDriver.click(map, R.id.tv_onekey_common_city);
        Activity oneKey = AppDriver.followAll(map);
        assertTrue(oneKey instanceof OneKeyCommonCityActivity);
        AppDriver.waitForRequest("carrier/api/driver/quick_search_goods", before);
        final Activity shownList = oneKey;
        // The rows fill in after the answer, so the test waits for one of them before reading the
        // screen once.
        AppDriver.waitFor(() -> AppDriver.screen(shownList).contains("北京 | → | 上海"));
        String shown = AppDriver.screen(oneKey);
        assertTrue(shown, shown.contains("常跑城市货源") && shown.contains("北京 | → | 上海") && shown.contains("北京 | → | 广州"));
        // Goods that only end in 北京, or start elsewhere, must be left out.
        assertFalse(shown, shown.contains("上海 | → | 深圳") || shown.contains("广州 | → | 北京"));

        ListView lv = (ListView) oneKey.findViewById(R.id.list);
        // List positions count one row ahead of the goods, so position 2 is the second goods.
        lv.performItemClick(null, 2, 0); // the second goods: 北京 → 广州
        Activity detail = AppDriver.followAll(oneKey);
        assertTrue(detail instanceof GoodsDetailActivity);
        assertEquals("G1002", detail.getIntent().getStringExtra("orderId"));
    }
}
