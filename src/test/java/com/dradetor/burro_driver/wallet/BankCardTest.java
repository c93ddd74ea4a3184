package com.dradetor.burro_driver.wallet;

import android.app.Activity;
import android.content.Intent;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.WebViewActivity;
import com.dradetor.framework.activity.BindBankCardActivity;
import com.dradetor.framework.activity.MyBankCardActivity;
import com.dradetor.framework.utils.Md5Util;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.dradetor.burro_driver.wallet.Wallet.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bank cards: from the account's card list (the supported banks open in the web page), a card is bound (card-type check, holder's details, a new pay
 * password set twice), listed, and unbound with the pay password; a ten-digit card number is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

    @Test
    public void bindListUnbind() throws Exception {
        String phone = "13800003001";
        Activity main = AppDriver.logIn(phone, "123456");
        Activity account = openAccount(main);

        int lists = AppDriver.count("pay/account/get_all_bank");
        AppDriver.click(account, R.id.layout_mybank);
        Activity cards = AppDriver.followAll(account);
        assertTrue(cards instanceof MyBankCardActivity);
        AppDriver.waitForRequest("pay/account/get_all_bank", lists);
        String screen = AppDriver.screen(cards);
        assertTrue(screen, screen.contains("我的银行卡") && screen.contains("添加银行卡"));

        clickLast(cards, R.id.layout_add_bank_card);
        Activity bind = AppDriver.followAll(cards);
        assertTrue(bind instanceof BindBankCardActivity);
        AppDriver.idle(300);

        // the supported banks open in the app's web page
        clickLast(bind, R.id.tv_check_supported_bank);
        // Only the intent is checked; the web page itself is not opened.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getDataString(), page.getDataString().endsWith("mobile/wallet/support_bank"));

        // a ten-digit card number is refused before the server is asked
        int types = AppDriver.count("pay/common/get_bank_type");
        typeLast(bind, R.id.et_cardholder, "王师傅");
        typeLast(bind, R.id.et_card_num, "6222020000");
        clickLast(bind, R.id.btn_next_step);
        assertEquals("银行卡号须为15-23位数字", ShadowToast.getTextOfLatestToast());
        assertEquals(types, AppDriver.count("pay/common/get_bank_type"));

        // Sixteen digits is within 15 to 23, so this number goes on to the bank-type lookup.
        typeLast(bind, R.id.et_card_num, "6222020000001234");
        clickLast(bind, R.id.btn_next_step);
        AppDriver.waitForRequest("pay/common/get_bank_type", types);
        AppDriver.idle(300);
        assertEquals("中国工商银行 借记卡", text(bind, R.id.tv_card_type_content));
        typeLast(bind, R.id.et_mobile_phone_num, "13900003001");
        typeLast(bind, R.id.et_idcard_num, "11010119900101123X");
        clickLast(bind, R.id.btn_next_step);
        AppDriver.idle(300);
        // no pay password yet: it is set, twice, and the card bound with it
        int binds = AppDriver.count("pay/account/bind_req_set_pwd");
        password(bind, "135790");
        password(bind, "135790");
        AppDriver.waitForRequest("pay/account/bind_req_set_pwd", binds);
        assertEquals("绑卡成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        // The server stores the MD5 of the pay password, not the digits.
        assertEquals(Md5Util.getMD5String("135790"), user(phone).get("payPwd").getAsString());
        long uid = user(phone).get("userId").getAsLong();
        JsonObject stored = AppDriver.server().list("bankCards", uid).get(0).getAsJsonObject();
        assertEquals("6222020000001234", stored.get("cardNum").getAsString());
        assertEquals("11010119900101123X", stored.get("idCard").getAsString());
        assertEquals("13900003001", stored.get("bankMobile").getAsString());

        // back on the list: the card is shown
        lists = AppDriver.count("pay/account/get_all_bank");
        deliverResult(bind, cards);
        AppDriver.waitForRequest("pay/account/get_all_bank", lists);
        screen = AppDriver.screen(cards);
        assertTrue(screen, screen.contains("中国工商银行") && screen.contains("尾号1234") && screen.contains("借记卡"));

        // unbind with the pay password
        int unbinds = AppDriver.count("pay/account/unbind_bank");
        clickLast(cards, R.id.tv_unbunding);
        AppDriver.idle(300);
        password(cards, "135790");
        AppDriver.waitForRequest("pay/account/unbind_bank", unbinds);
        // lists + 1 has already been reached by the refresh after binding. This wait needs one
        // more list request, the one after unbinding.
        AppDriver.waitForRequest("pay/account/get_all_bank", lists + 1);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppDriver.server().list("bankCards", uid).size());
        screen = AppDriver.screen(cards);
        assertFalse(screen, screen.contains("尾号1234"));
    }
}
