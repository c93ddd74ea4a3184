package com.dradetor.burro_driver.order;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.OrderDetailActivity;
import com.dradetor.framework.view.DeletableEditText;
import com.dradetor.standin.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A big customer's order on the way (BigOrderDetailFragmentDriver, opened from the order tab): the driver reports
 * the location for the order, then delivers with the owner's SMS code (SendVerifyCodeDialogFragment); an empty code
 * is refused without asking the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BigOrderSignTest {

    @Test
    public void bigCustomerOrderReportsLocationAndSignsWithOwnersCode() throws Exception {
        // Location needs both permissions granted before the detail screen asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        // The mock latitude 23.1291 is what the stored report is checked for as "23.12".
        LocationClient.setMockLocation(23.1291, 113.2644, "广州市越秀区环市东路", "广东省", "广州市", "257");
        Activity main = AppDriver.logIn("13800000025", "abc123");
        StandInServer server = AppDriver.server();
        long uid = server.usersByPhone.get("13800000025").get("userId").getAsLong();
        // the order is put on the stand-in directly (grabbing is the goods job); its owner is a big customer
        JsonObject order = OrderTabTest.order(server, "13800000025", "G1004", 3);
        order.addProperty("isBigCustomer", true);
        AppDriver.idle(3000);
        OrderDetailTest.runLocationService();
        // Counted before the click, so only the request the tab triggers satisfies the wait.
        int lists = AppDriver.count("carrier/api/broker/find_fullTruck_order");
        AppDriver.click(main, R.id.tab_home_page_one);
        AppDriver.waitForRequest("carrier/api/broker/find_fullTruck_order", lists);
        ((ListView) main.findViewById(R.id.list)).performItemClick(null, 1, 0);
        Activity detail = AppDriver.followAll(main);
        assertTrue(detail instanceof OrderDetailActivity);
        AppDriver.waitFor(() -> AppDriver.screen(detail).contains("G1004"));
        String shown = AppDriver.screen(detail);
        assertTrue(shown, shown.contains("运输中") && shown.contains("水果") && shown.contains("上报位置"));

        // the driver's location for this order
        int locs = AppDriver.count("carrier/api/driver/sendDriverLoc");
        AppDriver.click(detail, R.id.btn_location);
        AppDriver.waitForRequest("carrier/api/driver/sendDriverLoc", locs);
        assertEquals("位置已上报", ShadowToast.getTextOfLatestToast());
        // The last entry is the newest report, the one this click made.
        JsonElement last = server.list("locations", uid).get(server.list("locations", uid).size() - 1);
        assertTrue(last.toString(), last.getAsString().contains("G1004") && last.getAsString().contains("23.12"));

        // delivering: the owner gets a code by SMS, the driver types it in
        AppDriver.click(detail, R.id.btn_confirm_arrive);
        Dialog sign = ShadowDialog.getLatestDialog();
        // Counted before sending, so the wait needs the request for this dialog.
        int sms = AppDriver.count("sendOwnerSignReceiptSms");
        sign.findViewById(R.id.btn_send_again).performClick();
        AppDriver.waitForRequest("sendOwnerSignReceiptSms", sms);
        String code = server.smsCodes.get(ownerPhone(server, 503));
        int signs = AppDriver.count("doSignReceipt");
        sign.findViewById(R.id.btn_sms_verify).performClick(); // no code typed: refused
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        // An unchanged count shows no sign request went out.
        assertEquals(signs, AppDriver.count("doSignReceipt"));
        ((DeletableEditText) sign.findViewById(R.id.smsCode)).setText(code);
        sign.findViewById(R.id.btn_sms_verify).performClick();
        AppDriver.waitForRequest("doSignReceipt", signs);
        assertEquals(5, order.get("status").getAsInt());
        assertEquals("签收成功", ShadowToast.getTextOfLatestToast());
    }

    private static String ownerPhone(StandInServer server, long ownerId) {
        for (JsonElement e : server.seed.getAsJsonArray("owners")) {
            if (e.getAsJsonObject().get("ownerId").getAsLong() == ownerId) return e.getAsJsonObject().get("phone").getAsString();
        }
        return null;
    }
}
