package com.dradetor.burro_driver.wallet;

import android.app.Activity;
import android.widget.ListView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.framework.activity.TransferListActivity;
import com.dradetor.framework.activity.TransferSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dradetor.burro_driver.wallet.Wallet.*;
import static org.junit.Assert.assertTrue;

/** Bills: the list of the account's money moves and a bill's detail. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {

    @Test
    public void billListAndDetail() throws Exception {
        String phone = "13800003201";
        Activity main = AppDriver.logIn(phone, "123456");
        user(phone).addProperty("deposit", 30);
        Activity account = openAccount(main);
        // The deposit is released first, so the bill list has a +30.00 deposit move to show.
        int before = AppDriver.count("deposit/refund");
        AppDriver.click(account, R.id.tv_account_bzj_jiedong);
        AppDriver.waitForRequest("deposit/refund", before);

        AppDriver.click(account, R.id.layout_transfer_list);
        Activity bills = AppDriver.followAll(account);
        assertTrue(bills instanceof TransferListActivity);
        AppDriver.waitForRequest("pay/order/get_orders", 0);
        ListView list = (ListView) bills.findViewById(R.id.listView);
        String screen = AppDriver.screen(bills);
        System.out.println("SCREEN: " + screen);
        assertTrue(screen, screen.contains("保证金") && screen.contains("+30.00"));

        // Header views take the first positions, so the first bill row sits at the header count.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        Activity detail = AppDriver.followAll(bills);
        assertTrue(detail instanceof TransferSuccessActivity);
        // Gives the detail page time to load its bill before its text is read.
        AppDriver.idle(500);
        screen = AppDriver.screen(detail);
        System.out.println("SCREEN: " + screen);
        assertTrue(screen, screen.contains("30.00"));
    }
}
