package com.dradetor.burro_driver.sdk;

import android.app.Activity;
import android.widget.TextView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.ContactsListActivity;
import com.dradetor.burro_driver.activity.RecommendFriendsActivity;
import com.dradetor.burro_driver.activity.ShareBusCardWebActivity;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.wxapi.WXEntryActivity;
import com.dradetor.framework.activity.MyInvitationActivity;
import com.dradetor.framework.share.ShareEntryActivity;
import com.dradetor.standin.StandInServer;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiImplV10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The driver's card shared to WeChat (with the score for sharing), my invitations, recommending a friend. */
@RunWith(RobolectricTestRunner.class)
public class ShareInviteTest {

    @Test
    public void shareCardInviteAndRecommend() throws Exception {
        StandInServer server = AppDriver.server();
        Activity main = AppDriver.logIn("13800000081", "abc123");
        JsonObject user = server.usersByPhone.get("13800000081");
        AppDriver.click(main, R.id.tab_me_five);
        AppDriver.idle(500);

        // the card: DRIVER_INFO -> web page with a share button -> share page -> WeChat friends
        int before = AppDriver.count(Urls.DRIVER_INFO);
        // The card page is opened only after DRIVER_INFO answers; its URL carries the numeric user
        // id.
        AppDriver.click(main, R.id.driver_vcard);
        AppDriver.waitForRequest(Urls.DRIVER_INFO, before);
        Activity card = AppDriver.followAll(main);
        assertTrue(card instanceof ShareBusCardWebActivity);
        assertTrue(card.getIntent().getDataString().contains("mobile/driver/card?uid=" + user.get("userId").getAsLong()));
        // Clears earlier WeChat requests, so exactly one sent request is expected below.
        WXApiImplV10.reset();
        AppDriver.click(card, R.id.btn_share);
        Activity share = AppDriver.followAll(card);
        assertTrue(share instanceof ShareEntryActivity);
        System.out.println("SCREEN: " + AppDriver.screen(share));
        // Sharing to WeChat triggers a winscore request; counted first so the wait needs a new
        // one.
        int scoreBefore = AppDriver.count("user/share/winscore");
        AppDriver.click(share, R.id.share_weixin_session_ll);
        AppDriver.waitForRequest("user/share/winscore", scoreBefore);
        List<BaseReq> sent = WXApiImplV10.getSentRequests();
        assertEquals(1, sent.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("我的名片", req.message.title);
        // The shared link must equal the card page's URL exactly.
        assertEquals(card.getIntent().getDataString(), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        Activity wx = AppDriver.followAll(share);
        assertTrue(wx instanceof WXEntryActivity);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        assertEquals(1, user.get("point").getAsInt());

        // my invitations: my code and the point just won; a driver who registered with my code is listed
        server.addUser("13800000082", "x").addProperty("inviteCode", user.get("userId").getAsString());
        int listBefore = AppDriver.count("user/sharerecord/list");
        AppDriver.click(main, R.id.layout_my_invite);
        Activity invite = AppDriver.followAll(main);
        assertTrue(invite instanceof MyInvitationActivity);
        AppDriver.waitForRequest("user/sharerecord/list", listBefore);
        AppDriver.idle(100);
        System.out.println("SCREEN: " + AppDriver.screen(invite));
        assertEquals(user.get("userId").getAsString(), ((TextView) invite.findViewById(R.id.tv_my_code)).getText().toString());
        assertEquals("1", ((TextView) invite.findViewById(R.id.tv_my_points)).getText().toString());
        // Invitees are listed with a masked phone: 13800000082 shows as 138****0082.
        assertTrue(AppDriver.screen(invite).contains("138****0082"));

        // recommend to a cargo owner: a wrong phone is refused unsent, a right one is recorded
        AppDriver.click(main, R.id.recommend);
        Activity rec = AppDriver.followAll(main);
        assertTrue(rec instanceof RecommendFriendsActivity);
        AppDriver.idle(500);
        int recBefore = AppDriver.count(Urls.SHARE_WITH_PHONE);
        AppDriver.type(rec, R.id.phone_edit, "1234567");
        AppDriver.click(rec, R.id.btn_confirm_recommend);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // An unchanged count shows the seven-digit number was refused on the device, with nothing
        // sent.
        assertEquals(recBefore, AppDriver.count(Urls.SHARE_WITH_PHONE));
        AppDriver.type(rec, R.id.phone_edit, "13900000083");
        AppDriver.click(rec, R.id.btn_confirm_recommend);
        AppDriver.waitForRequest(Urls.SHARE_WITH_PHONE, recBefore);
        assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());
        JsonObject record = server.list("shareRecords", user.get("userId").getAsLong()).get(0).getAsJsonObject();
        assertEquals("13900000083", record.get("phone").getAsString());
        assertEquals(0, record.get("userType").getAsInt());

        // the fast channel: the phone's contacts
        AppDriver.click(rec, R.id.btn_fast_channel);
        Activity contacts = AppDriver.followAll(rec);
        assertTrue(contacts instanceof ContactsListActivity);
        // The contacts screen is only printed, not checked.
        System.out.println("SCREEN: " + AppDriver.screen(contacts));
    }
}
