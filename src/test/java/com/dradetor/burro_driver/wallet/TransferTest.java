package com.dradetor.burro_driver.wallet;

import android.app.Activity;
import android.widget.Button;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.framework.activity.ChoosePaymentActivity;
import com.dradetor.framework.activity.PayHandleActivity;
import com.dradetor.framework.activity.TransferActivity;
import com.dradetor.framework.activity.TransferSuccessActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dradetor.burro_driver.wallet.Wallet.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Transfer to the owner, paid through the cashier by balance, with the detail page after it. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    @Test
    public void transferByBalance() throws Exception {
        String phone = "13800002801";
        Activity main = AppDriver.logIn(phone, "123456");
        user(phone).addProperty("balance", 300);
        givePayPassword(phone, "246810");
        // the order lists' btn_transfer opens it this way with the order's owner (seed owner 501)
        TransferActivity.startTransferForResult(main, "张建国", "13800000501", "501", 1);
        Activity transfer = AppDriver.followAll(main);
        Button ok = (Button) transfer.findViewById(R.id.btn_ok);

        // amount rules: empty or zero keeps the button off, leading zeros and a third decimal are cut
        AppDriver.type(transfer, R.id.et_money, "0");
        // A zero amount keeps the button off even though the field has text.
        assertFalse(ok.isEnabled());
        AppDriver.type(transfer, R.id.et_money, "05");
        assertEquals("0", text(transfer, R.id.et_money));
        AppDriver.type(transfer, R.id.et_money, "12.345");
        assertEquals("12.34", text(transfer, R.id.et_money));
        assertTrue(ok.isEnabled());

        // more than the balance: the cashier refuses to pay by balance
        AppDriver.type(transfer, R.id.et_money, "500");
        int orders = AppDriver.count("pay/tranfer/order");
        AppDriver.click(transfer, R.id.btn_ok);
        AppDriver.waitForRequest("pay/tranfer/order", orders);
        Activity cashier = AppDriver.followAll(transfer);
        AppDriver.waitForRequest("pay/account/get", 0);
        AppDriver.click(cashier, R.id.finish);
        // followAll returns the cashier itself, so no pay screen opens for 500 against a 300
        // balance.
        assertTrue(AppDriver.followAll(cashier) == cashier);
        assertEquals(0, AppDriver.count("pay/shop/useAcount"));
        // Closing the cashier goes back to the same transfer screen for a second try.
        cashier.finish();

        AppDriver.type(transfer, R.id.et_money, "120.5");
        AppDriver.type(transfer, R.id.et_reason, "运费");
        AppDriver.click(transfer, R.id.btn_ok);
        // orders + 1 is the second transfer order, after the refused one.
        AppDriver.waitForRequest("pay/tranfer/order", orders + 1);
        cashier = AppDriver.followAll(transfer);
        assertTrue(cashier instanceof ChoosePaymentActivity);
        // Waiting from 1 means the second account fetch, one for each cashier opened.
        AppDriver.waitForRequest("pay/account/get", 1);
        String screen = AppDriver.screen(cashier);
        assertTrue(screen, screen.contains("120.50") && screen.contains("张建国") && screen.contains("可用300.00元"));
        AppDriver.click(cashier, R.id.finish);
        Activity pay = AppDriver.followAll(cashier);
        assertTrue(pay instanceof PayHandleActivity);
        password(pay, "246810");
        AppDriver.waitForRequest("pay/shop/useAcount", 0);
        assertTrue(pay.isFinishing());
        // 300 - 120.50 = 179.50 left; the 120.50 arrives in the owner's balance.
        assertEquals("179.50", user(phone).get("balance").getAsBigDecimal().toPlainString());
        JsonObject owner = (JsonObject) AppDriver.server().seed.getAsJsonArray("owners").get(0);
        assertEquals("120.50", owner.get("balance").getAsBigDecimal().toPlainString());

        // The pay screen finished with a result for the cashier; handing it over lets the cashier
        // open the detail.
        deliverResult(pay, cashier);
        Activity detail = AppDriver.followAll(cashier);
        assertTrue(detail instanceof TransferSuccessActivity);
        AppDriver.waitForRequest("pay/order/get_orders", 0);
        screen = AppDriver.screen(detail);
        System.out.println("SCREEN: " + screen);
        // Contains 120.5, which also matches 120.50.
        assertTrue(screen, screen.contains("120.5") && screen.contains("运费"));
    }
}
