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

/** Wallet overview and deposit release. */
@RunWith(RobolectricTestRunner.class)
public class WalletOverviewTest {

    /** The Me tab's account entry shows balance and deposit; releasing moves the deposit to the balance. */
    @Test
    public void overviewAndDepositRelease() throws Exception {
        String phone = "13800002501";
        Activity main = AppDriver.logIn(phone, "123456");
        // Set on the server before the account is opened, so the first fetch carries them.
        user(phone).addProperty("deposit", 50);
        user(phone).addProperty("balance", 20);
        Activity account = openAccount(main);
        String screen = AppDriver.screen(account);
        // Balance 20 and deposit 50 show with two decimals; no card was given, so the card count
        // reads 0.
        assertTrue(screen, screen.contains("20.00") && screen.contains("50.00") && screen.contains("0 张"));

        int before = AppDriver.count("deposit/refund");
        int gets = AppDriver.count("pay/account/sub/get");
        AppDriver.click(account, R.id.tv_account_bzj_jiedong);
        AppDriver.waitForRequest("deposit/refund", before);
        // The release is followed by a fresh account fetch, which brings the new figures.
        AppDriver.waitForRequest("pay/account/sub/get", gets);
        assertEquals("保证金50.00元已解冻到余额", ShadowToast.getTextOfLatestToast());
        // 20 + 50 = 70.00 in the balance, and 0.00 is left in the deposit.
        assertEquals("70.00", text(account, R.id.tv_account_balance));
        assertEquals("0.00", text(account, R.id.tv_account_bzj));

        // nothing frozen any more: refused on the screen, no request
        AppDriver.click(account, R.id.tv_account_bzj_jiedong);
        assertEquals("您当前冻结金额为0，无需解冻！", ShadowToast.getTextOfLatestToast());
        // Still before + 1: the second tap sent no refund request.
        assertEquals(before + 1, AppDriver.count("deposit/refund"));
    }

}
