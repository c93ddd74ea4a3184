package com.dradetor.burro_driver.wallet;

import android.app.Activity;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.framework.activity.ChangePayPasswordActivity;
import com.dradetor.framework.activity.MyAccountActivity;
import com.dradetor.framework.activity.ResetPayPasswordActivity;
import com.dradetor.framework.utils.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dradetor.burro_driver.wallet.Wallet.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pay password: set on the first recharge, change with the old one, reset with the SMS code and ID card. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    @Test
    public void setChangeReset() throws Exception {
        String phone = "13800003101";
        Activity main = AppDriver.logIn(phone, "123456");
        Activity account = openAccount(main);

        // set: the first recharge asks for a pay password, twice; two different ones are refused
        AppDriver.click(account, R.id.btn_myAccount_recharge);
        Activity balance = AppDriver.followAll(account);
        AppDriver.idle(300);
        // Two different entries are refused on the screen before any request, so set_psw stays at
        // 0.
        password(balance, "111111");
        password(balance, "222222");
        assertEquals("两次输入的支付密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppDriver.count("pay/account/set_psw"));
        password(balance, "111111");
        password(balance, "111111");
        AppDriver.waitForRequest("pay/account/set_psw", 0);
        // The server keeps the MD5 of the password, not the digits.
        assertEquals(Md5Util.getMD5String("111111"), user(phone).get("payPwd").getAsString());
        // Either the amount prompt or the amount field shows that setting the password led on to
        // the recharge step.
        assertTrue(AppDriver.screen(balance).contains("请输入充值金额") || last(balance, R.id.et_fragment_withdrawels_balance_number) != null);
        balance.finish();

        // back on the account: the password entries appear
        int gets = AppDriver.count("pay/account/get");
        ((MyAccountActivity) account).getData(); // what its onResume does on coming back
        AppDriver.waitForRequest("pay/account/get", gets);
        AppDriver.click(account, R.id.layout_change_password);
        Activity change = AppDriver.followAll(account);
        assertTrue(change instanceof ChangePayPasswordActivity);
        // A wrong old password goes to the server and is refused with a toast, so the first
        // right_pay_pwd request is for 999999.
        password(change, "999999");
        AppDriver.waitForRequest("pay/account/right_pay_pwd", 0);
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        password(change, "111111");
        // Waiting from 1 means the second check, with the right old password, before the new one
        // is typed twice.
        AppDriver.waitForRequest("pay/account/right_pay_pwd", 1);
        password(change, "333333");
        password(change, "333333");
        AppDriver.waitForRequest("pay/account/reset_psw", 0);
        assertEquals("支付密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertEquals(Md5Util.getMD5String("333333"), user(phone).get("payPwd").getAsString());

        // reset: SMS code to the driver's phone and the ID card of a bound card
        giveCard(phone, "6228480000005678");
        // giveCard stores the same ID number that is typed into the reset form below.
        AppDriver.click(account, R.id.layout_reset_password);
        Activity reset = AppDriver.followAll(account);
        assertTrue(reset instanceof ResetPayPasswordActivity);
        AppDriver.waitForRequest("pay/common/get_dyn_num", 0);
        AppDriver.idle(300);
        // The SMS code the server recorded for the driver's phone after get_dyn_num.
        typeLast(reset, R.id.et_verify_code, AppDriver.server().smsCodes.get(phone));
        typeLast(reset, R.id.et_idcard_num, "110101199001011234");
        clickLast(reset, R.id.btn_ok);
        password(reset, "444444");
        password(reset, "444444");
        AppDriver.waitForRequest("pay/account/forgot_pay_psw", 0);
        assertEquals("支付密码重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Md5Util.getMD5String("444444"), user(phone).get("payPwd").getAsString());
    }
}
