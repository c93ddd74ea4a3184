package com.dradetor.burro_driver.wallet;

import android.app.Activity;
import android.widget.Button;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.framework.activity.WithDrawelBalanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dradetor.burro_driver.wallet.Wallet.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Withdraw to the default card: at most the balance, with the pay password; the bill is kept. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Test
    public void withdrawToCard() throws Exception {
        String phone = "13800002901";
        Activity main = AppDriver.logIn(phone, "123456");
        user(phone).addProperty("balance", 200);
        givePayPassword(phone, "112233");
        giveCard(phone, "6217000000004321");
        Activity account = openAccount(main);

        AppDriver.click(account, R.id.btn_myAccount_withdrawals);
        Activity withdraw = AppDriver.followAll(account);
        assertTrue(withdraw instanceof WithDrawelBalanceActivity);
        String screen = AppDriver.screen(withdraw);
        // The available balance shows with one decimal here, unlike the two decimals elsewhere.
        assertTrue(screen, screen.contains("可用余额200.0元"));

        // more than the balance is refused
        typeLast(withdraw, R.id.et_fragment_withdrawels_balance_number, "250");
        Button next = (Button) last(withdraw, R.id.btn_fragment_withdrawels_next);
        // 250 is over 200, so the button is off, yet a click still gives the refusal toast.
        assertFalse(next.isEnabled());
        next.performClick();
        assertEquals("提现金额不能超过可用余额", ShadowToast.getTextOfLatestToast());

        typeLast(withdraw, R.id.et_fragment_withdrawels_balance_number, "150");
        assertTrue(next.isEnabled());
        clickLast(withdraw, R.id.btn_fragment_withdrawels_next);
        // Time for the password grid to appear after next.
        AppDriver.idle(300);
        password(withdraw, "112233");
        AppDriver.waitForRequest("pay/cash/withdraw_req", 0);
        screen = AppDriver.screen(withdraw);
        System.out.println("SCREEN: " + screen);
        // The result shows the amount and the card holder's name.
        assertTrue(screen, screen.contains("150.00") && screen.contains("王师傅"));
        // 200 - 150 = 50.00 left on the server.
        assertEquals("50.00", user(phone).get("balance").getAsBigDecimal().toPlainString());
        // The newest bill comes first in the list and is the withdrawal.
        assertEquals("提现", AppDriver.server().list("bills", user(phone).get("userId").getAsLong())
                .get(0).getAsJsonObject().get("transType").getAsString());
    }
}
