package com.dradetor.burro_driver.wallet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.framework.activity.MyAccountActivity;
import com.dradetor.framework.utils.Md5Util;
import com.dradetor.standin.WalletRoutes;
import com.google.gson.JsonObject;
import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.dradetor.burro_driver.wallet.Wallet.*;

/** Recharge, paid through the cashier's bank-card branch. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * Card payments fail unless this flag is set; resetting it after each test keeps one test's
     * success from reaching the next.
     */
    @After
    public void billingOff() {
        WalletRoutes.bankPaymentsSucceed = false;
    }

    /** Card branch: amount rules, the order, card payment unpaid by billing, then paid when allowed. */
    @Test
    public void rechargeByCard() throws Exception {
        String phone = "13800002601";
        Activity main = AppDriver.logIn(phone, "123456");
        givePayPassword(phone, "135790");
        giveCard(phone, "6222020000001234");
        Activity account = openAccount(main);

        AppDriver.click(account, R.id.btn_myAccount_recharge);
        Activity balance = AppDriver.followAll(account);
        AppDriver.idle(500);
        int orders = AppDriver.count("pay/recharge/order");
        // 0.5 and 20001 fall outside 1 to 20000; both are refused on the screen, so no order
        // request is sent.
        typeLast(balance, R.id.et_fragment_withdrawels_balance_number, "0.5");
        clickLast(balance, R.id.btn_fragment_withdrawels_next);
        assertEquals("充值金额不能少于1元", ShadowToast.getTextOfLatestToast());
        typeLast(balance, R.id.et_fragment_withdrawels_balance_number, "20001");
        clickLast(balance, R.id.btn_fragment_withdrawels_next);
        assertEquals("单笔充值金额不能超过20000元", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, AppDriver.count("pay/recharge/order"));

        typeLast(balance, R.id.et_fragment_withdrawels_balance_number, "100");
        clickLast(balance, R.id.btn_fragment_withdrawels_next);
        AppDriver.waitForRequest("pay/recharge/order", orders);
        Activity cashier = AppDriver.followAll(balance);
        AppDriver.waitForRequest("pay/account/get_all_bank", 0);
        String screen = AppDriver.screen(cashier);
        assertTrue(screen, screen.contains("100.00") && screen.contains("尾号1234"));

        // bank_pay picks the card branch before finish confirms it.
        AppDriver.click(cashier, R.id.bank_pay);
        AppDriver.click(cashier, R.id.finish);
        Activity pay = AppDriver.followAll(cashier);
        int pre = AppDriver.count("pay/app/paypre_bindcard");
        password(pay, "135790");
        AppDriver.waitForRequest("pay/app/paypre_bindcard", pre);
        // The bank phone giveCard made: 139 + "00002601" from 13800002601 gives 13900002601.
        String code = AppDriver.server().smsCodes.get("13900002601");
        int paid = AppDriver.count("pay/app/payorder");
        typeLast(pay, R.id.et_verify_code, code);
        clickLast(pay, R.id.btn_ok);
        AppDriver.waitForRequest("pay/app/payorder", paid);
        // With billing off the card payment is refused, and the balance stays at zero.
        assertEquals("银行卡扣款未完成，充值失败", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", user(phone).get("balance").getAsBigDecimal().setScale(2).toPlainString());

        // the test lets billing go through: a new code, and the recharge arrives
        WalletRoutes.bankPaymentsSucceed = true;
        // Waits over a minute before tv_recover asks for a new code.
        AppDriver.idle(61000);
        pre = AppDriver.count("pay/app/paypre_bindcard");
        clickLast(pay, R.id.tv_recover);
        AppDriver.waitForRequest("pay/app/paypre_bindcard", pre);
        typeLast(pay, R.id.et_verify_code, AppDriver.server().smsCodes.get("13900002601"));
        clickLast(pay, R.id.btn_ok);
        // paid + 1 is the second payorder, after the refused first one.
        AppDriver.waitForRequest("pay/app/payorder", paid + 1);
        // Compared as written: 100.00 must already have two decimals, where the untouched zero
        // above needed setScale(2).
        assertEquals("100.00", user(phone).get("balance").getAsBigDecimal().toPlainString());
        Activity done = AppDriver.followAll(pay);
        System.out.println("SCREEN: " + AppDriver.screen(done));
    }

}
