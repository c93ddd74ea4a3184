package com.dradetor.burro_driver.goods;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pulling the goods list's XListView down reaches the app's onRefresh, which asks the server's page 1 again. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListRefreshTest {

    private static final String SEARCH = "carrier/api/driver/searchGoods";

    @Test
    public void pullDownRefreshesTheGoodsList() throws Exception {
        Activity main = AppDriver.logIn("13800000031", "abc123");
        StandInServer server = AppDriver.server();
        JsonObject user = server.usersByPhone.get("13800000031");
        user.addProperty("carType", "平板");
        user.addProperty("carLength", "13米");
        user.addProperty("carLoad", "30");
        user.addProperty("nameAuth", 1);
        AppDriver.idle(3000);
        AppDriver.click(main, R.id.tab_find_goods_three);
        AppDriver.click(main, R.id.layout_find_around);
        Activity map = AppDriver.followAll(main);
        int before = AppDriver.count(SEARCH);
        AppDriver.click(map, R.id.btn_find_goods);
        AppDriver.waitForRequest(SEARCH, before);
        final ListView lv = (ListView) map.findViewById(R.id.list);
        // The adapter is null until the first answer arrives.
        AppDriver.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
        // The HeaderViewListAdapter wraps header and footer; the wrapped count is the goods rows
        // alone.
        final HeaderViewListAdapter rows = (HeaderViewListAdapter) lv.getAdapter();
        final int shownBefore = rows.getWrappedAdapter().getCount();
        // The goods added below are not on screen yet.
        assertFalse(AppDriver.screen(map).contains("天津 | → | 重庆"));

        // an owner publishes new goods after the list was loaded
        JsonObject g = server.seed.getAsJsonArray("goods").get(0).deepCopy().getAsJsonObject();
        g.addProperty("orderId", "R1");
        g.addProperty("beginAddress", "天津");
        g.addProperty("endAddress", "重庆");
        g.addProperty("publishTime", System.currentTimeMillis() + 1000);
        g.remove("sendTime");
        g.remove("takenBy");
        // The list under 0 is the goods that searches read; adding the copy there publishes it.
        server.list("goods", 0).add(g);

        // a finger pulls the list down from its top by 300 px and lets go
        before = AppDriver.count(SEARCH);
        // Every event of one gesture carries the same down time.
        long t = SystemClock.uptimeMillis();
        touch(lv, t, MotionEvent.ACTION_DOWN, 100);
        // Ten moves of 30 px, from 130 to 400, then release at 400: 300 px below the touch at 100,
        // in steps small enough to read as a drag.
        for (int y = 130; y <= 400; y += 30) touch(lv, t, MotionEvent.ACTION_MOVE, y);
        touch(lv, t, MotionEvent.ACTION_UP, 400);
        AppDriver.waitForRequest(SEARCH, before);
        // Exactly one more row: the new goods, with nothing doubled.
        AppDriver.waitFor(() -> rows.getWrappedAdapter().getCount() == shownBefore + 1);

        String list = AppDriver.screen(map);
        assertTrue(list, list.contains("天津 | → | 重庆"));
        assertEquals(before + 1, AppDriver.count(SEARCH)); // one request: page 1 again, the list replaced, not appended
    }

    /**
     * x stays 100 and meta state 0; the event is recycled after dispatch, and 16 ms of idle is
     * about one frame at 60 Hz.
     */
    private static void touch(ListView lv, long down, int action, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, y, 0);
        lv.dispatchTouchEvent(e);
        e.recycle();
        AppDriver.idle(16);
    }
}
