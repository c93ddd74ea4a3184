package com.dradetor.burro_driver.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alipay.sdk.pay.AliPayActivity;
import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.wxapi.WXPayEntryActivity;
import com.dradetor.framework.activity.ChoosePaymentActivity;
import com.dradetor.framework.activity.TransferSuccessActivity;
import com.dradetor.framework.utils.Md5Util;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXApiImplV10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Third-party branch: Alipay and WeChat Pay from the recharge cashier are unpaid until the stand-in pays. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyPayTest {

    /**
     * AliPayActivity and WXApiImplV10 hold static state across tests. Both go back to unpaid (user
     * cancel, nothing sent) after each test.
     */
    @After
    public void unpaidAgain() {
        AliPayActivity.setResultStatus(AliPayActivity.STATUS_USER_CANCEL);
        WXApiImplV10.reset();
    }

    @Test
    public void rechargeByAlipayAndWeChat() throws Exception {
        Activity main = AppDriver.logIn("13800002701", "abc123");
        JsonObject user = AppDriver.server().usersByPhone.get("13800002701");
        user.addProperty("payPwd", Md5Util.getMD5String("135790")); // set before
        AppDriver.click(main, R.id.tab_me_five);
        AppDriver.idle(500);
        int sub = AppDriver.count("pay/account/sub/get");
        AppDriver.click(main, R.id.account_balance);
        Activity account = AppDriver.followAll(main);
        AppDriver.waitForRequest("pay/account/sub/get", sub);
        AppDriver.click(account, R.id.btn_myAccount_recharge);
        Activity balance = AppDriver.followAll(account);
        AppDriver.idle(500);
        ((TextView) balance.findViewById(R.id.et_fragment_withdrawels_balance_number)).setText("100");
        int orders = AppDriver.count("pay/recharge/order");
        AppDriver.click(balance, R.id.btn_fragment_withdrawels_next);
        AppDriver.waitForRequest("pay/recharge/order", orders);
        Activity cashier = AppDriver.followAll(balance);
        assertTrue(cashier instanceof ChoosePaymentActivity);
        // With 0, any pay/account/get request so far ends the wait, including one made before the
        // cashier opened.
        AppDriver.waitForRequest("pay/account/get", 0);

        // Alipay: the user does not complete it -> unpaid, the cashier says so
        AppDriver.click(cashier, R.id.rl_alipay);
        Activity alipay = payAndFollow(cashier);
        assertTrue(alipay instanceof AliPayActivity);
        // The amount is sent to Alipay with two decimals: 100 becomes "100.00".
        assertTrue(AliPayActivity.getPayInfos().get(0).contains("total_fee=\"100.00\""));
        // The Alipay screen's result is passed back to the cashier by hand, so the cashier can
        // react to the cancel.
        deliverResult(alipay, cashier);
        assertEquals("支付未完成，订单未支付", dialogText());
        assertEquals(0, user.get("balance").getAsBigDecimal().signum());

        // WeChat Pay: not paid either
        AppDriver.click(cashier, R.id.rl_wx_pay);
        Activity wx = payAndFollow(cashier);
        assertTrue(wx instanceof WXPayEntryActivity);
        assertTrue(WXApiImplV10.getSentRequests().get(0) instanceof PayReq);
        // The WeChat outcome reaches the cashier without a hand-delivered result; idling is
        // enough.
        AppDriver.idle(300);
        assertEquals("支付未完成，订单未支付", dialogText());
        assertEquals(0, user.get("balance").getAsBigDecimal().signum());

        // WeChat pays when the test allows it: the order is settled and the success page shows the bill
        WXApiImplV10.setPayErrCode(0);
        int details = AppDriver.count("pay/order/get_orders");
        Activity done = payAndFollow(cashier);
        assertTrue(done instanceof TransferSuccessActivity);
        assertEquals("100.00", user.get("balance").getAsBigDecimal().toPlainString());
        AppDriver.waitForRequest("pay/order/get_orders", details);
        String shown = AppDriver.screen(done);
        assertTrue(shown, shown.contains("微信支付") && shown.contains("100"));
    }

    /** Taps 确认支付, waits for pay/app/third_part and opens what follows (the Alipay or WeChat screen). */
    private static Activity payAndFollow(Activity cashier) throws Exception {
        int before = AppDriver.count("pay/app/third_part");
        AppDriver.click(cashier, R.id.finish);
        AppDriver.waitForRequest("pay/app/third_part", before);
        return AppDriver.followAll(cashier);
    }

    /**
     * Reads the content text of the most recently shown dialog. It assumes that dialog has an
     * R.id.content TextView.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.content)).getText().toString();
    }

    /**
     * Passes the child's result code and intent to the parent's onActivityResult, then idles so
     * the parent can act on them.
     */
    private static void deliverResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppDriver.idle(300);
    }
}
