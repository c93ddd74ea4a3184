// Stand-in server paths: see register(). Recommending several phone contacts at once (ContactsListActivity):
// each phone is handled as one SHARE_WITH_PHONE recommendation; the answer fails if none could be recorded.
// The notify Alipay's / WeChat's servers send once their SDK stand-in paid an order of pay/app/third_part
// (payOrderId, payType ALIPAY or WEIXIN): the order is settled; answers "success" as those servers expect.
package com.dradetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;

import static com.dradetor.standin.AccountRoutes.P3;
import static com.dradetor.standin.StandInServer.fail;
import static com.dradetor.standin.StandInServer.needLogin;
import static com.dradetor.standin.StandInServer.ok;
import static com.dradetor.standin.StandInServer.obj;

final class ShareRoutes {

    private ShareRoutes() {
    }

    static void register(final StandInServer s) {
        s.on(P3 + "shareToFriendWithPhoneList", req -> {
            if (req.user == null) return needLogin();
            JsonArray phones;
            try {
                phones = JsonParser.parseString(req.p("phoneListJson")).getAsJsonArray();
            } catch (RuntimeException e) {
                return fail(100, "请选择联系人");
            }
            int recorded = 0;
            String lastError = "请选择联系人";
            for (JsonElement phone : phones) {
                StandInServer.Req one = new StandInServer.Req();
                one.path = req.path;
                one.user = req.user;
                one.params = new HashMap<String, String>();
                one.params.put("userPhone", phone.getAsString().replaceAll("[\\s-]", "").replaceFirst("^\\+86", ""));
                one.params.put("userType", req.p("userType"));
                com.google.gson.JsonObject answer = ContactRoutes.shareWithPhone(s, one);
                if (answer.get("code").getAsInt() == 0) recorded++;
                else lastError = answer.get("message").getAsString();
            }
            return recorded > 0 ? ok(null) : fail(2001, lastError);
        });
        s.on("pay/notify/third_part", req -> {
            com.google.gson.JsonObject order = null;
            for (JsonElement o : s.list("payOrders", 0)) {
                if (AccountRoutes.str(o.getAsJsonObject(), "payOrderId").equals(req.p("payOrderId"))) order = o.getAsJsonObject();
            }
            String type = req.p("payType");
            if (order == null || !type.equals(AccountRoutes.str(order, "thirdPart"))) return fail(WalletRoutes.ERR_PARAM, "交易单不存在");
            if (order.get("status").getAsInt() != WalletRoutes.PAID) {
                WalletRoutes.settle(s, order, "ALIPAY".equals(type) ? "4" : "3"); // DealDetail.payType: 4 Alipay, 3 WeChat
            }
            return ok(obj("result", "success"));
        });
    }
}
