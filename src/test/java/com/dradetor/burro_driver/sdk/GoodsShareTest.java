package com.dradetor.burro_driver.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.GoodsDetailActivity;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.wxapi.WXEntryActivity;
import com.dradetor.framework.bean.Order;
import com.dradetor.uilib.activity.UlShareEntryActivity;
import com.dradetor.uilib.huanxin.activity.MyChatGroupActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiImplV10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a goods from its detail to WeChat, by SMS and to a chat group. */
@RunWith(RobolectricTestRunner.class)
public class GoodsShareTest {

    @Test
    public void shareGoodsToWeChatSmsAndChatGroup() throws Exception {
        Activity main = AppDriver.logIn("13800004001", "abc123");
        AppDriver.idle(3000);
        AppDriver.click(main, R.id.tab_find_goods_three);
        AppDriver.click(main, R.id.layout_find_around);
        Activity map = AppDriver.followAll(main);
        // Each count is taken before its action, so waitForRequest only ends on a request made
        // after it.
        int before = AppDriver.count("carrier/api/driver/searchGoods");
        AppDriver.click(map, R.id.btn_find_goods);
        AppDriver.waitForRequest("carrier/api/driver/searchGoods", before);
        before = AppDriver.count("carrier/api/driver/goodsDetail");
        ((ListView) map.findViewById(R.id.list)).performItemClick(null, 1, 0); // the newest goods G1001
        Activity detail = AppDriver.followAll(map);
        assertTrue(detail instanceof GoodsDetailActivity);
        AppDriver.waitForRequest("carrier/api/driver/goodsDetail", before);

        // WeChat friends: the goods' share link and title from ORDER_SHARE
        WXApiImplV10.reset();
        Activity share = openShare(detail);
        AppDriver.click(share, R.id.share_weixin_session_ll);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiImplV10.getSentRequests().get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.title, req.message.title.startsWith("北京→上海 钢材"));
        // endsWith is used because the host part of the link doesn't come from this test.
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("mobile/goods/share?orderId=G1001"));
        assertTrue(AppDriver.followAll(share) instanceof WXEntryActivity);

        // SMS: the phone's messaging app gets the text with the link
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.packageName = "com.android.mms";
        sms.activityInfo.name = "com.android.mms.ComposeMessageActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, sms);
        // Each branch opens a fresh share page, which also fetches ORDER_SHARE again.
        share = openShare(detail);
        AppDriver.click(share, R.id.share_sms_ll);
        // The SMS share is started for a result, so it is read from the share activity and not
        // from the application.
        Intent sent = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("货主张建国") && text.contains("mobile/goods/share?orderId=G1001"));

        // a chat group: the group list opens with the goods to send
        share = openShare(detail);
        AppDriver.click(share, R.id.share_chat_group_ll);
        Intent toGroups = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyChatGroupActivity.class.getName(), toGroups.getComponent().getClassName());
        assertEquals("G1001", ((Order) toGroups.getSerializableExtra(MyChatGroupActivity.MESSAGE_SHARE)).orderId);
        // The share page finishes itself once the chat-group list is started.
        assertTrue(share.isFinishing());
    }

    /** Taps 分享 on the goods detail: ORDER_SHARE, then the share page with the chat-group entry. */
    private static Activity openShare(Activity detail) throws Exception {
        // Counted before the tap, so the wait ends only on the ORDER_SHARE request this tap makes.
        int before = AppDriver.count(Urls.ORDER_SHARE);
        AppDriver.click(detail, R.id.tv_order_share);
        AppDriver.waitForRequest(Urls.ORDER_SHARE, before);
        Activity share = AppDriver.followAll(detail);
        assertTrue(share instanceof UlShareEntryActivity);
        return share;
    }
}
