package com.dradetor.burro_driver.goods;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.AddIntoTrucksActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Joining a fleet that invited the driver, from the Find tab. */
@RunWith(RobolectricTestRunner.class)
public class FleetTest {

    @Test
    public void acceptAnInvitation() throws Exception {
        Activity main = AppDriver.logIn("13800000024", "abc123");
        long uid = AppDriver.server().usersByPhone.get("13800000024").get("userId").getAsLong();
        AppDriver.idle(3000);
        AppDriver.click(main, R.id.tab_find_goods_three);
        int before = AppDriver.count("carrier/api/driver/favehicle/acceptList");
        AppDriver.click(main, R.id.layout_come_into_trucks);
        Activity fleets = AppDriver.followAll(main);
        assertTrue(fleets instanceof AddIntoTrucksActivity);
        AppDriver.waitForRequest("carrier/api/driver/favehicle/acceptList", before);
        final ListView lv = (ListView) fleets.findViewById(R.id.listView_add_into_trucks);
        // More than 2 counts the header and footer, so at least one invitation is shown.
        AppDriver.waitFor(() -> lv.getAdapter().getCount() > 2);
        View row = lv.getAdapter().getView(1, null, lv); // below the pull-to-refresh header
        assertEquals("顺达车队", ((TextView) row.findViewById(R.id.tv_truck_name)).getText().toString());
        TextView agree = (TextView) row.findViewById(R.id.tv_agree_or_not);
        assertEquals("同意", agree.getText().toString());

        // The confirm dialog appears at once, with no request before it.
        agree.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定加入顺达车队的车队？", ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        // Counted before confirming, so the wait below needs the list asked again after the
        // accept.
        before = AppDriver.count("carrier/api/driver/favehicle/acceptList");
        confirm.findViewById(R.id.positive_btn).performClick();
        // 0 is enough: no accept was sent before this point.
        AppDriver.waitForRequest("carrier/api/driver/favehicle/accept", 0);
        AppDriver.waitForRequest("carrier/api/driver/favehicle/acceptList", before); // the list is asked again
        // The joined fleet is stored on the server under the driver's id.
        assertEquals(701L, AppDriver.server().list("fleetsJoined", uid).get(0).getAsLong());
        // The list reloads; its rows are waited for again before reading.
        AppDriver.waitFor(() -> lv.getAdapter().getCount() > 2);
        row = lv.getAdapter().getView(1, null, lv);
        assertEquals("已同意", ((TextView) row.findViewById(R.id.tv_agree_or_not)).getText().toString());
        // Minus header and footer there are still two invitations, so the reload replaced the
        // rows.
        assertEquals(2, lv.getAdapter().getCount() - 2); // both invitations once, not added twice
    }
}
