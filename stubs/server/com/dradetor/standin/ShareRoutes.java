// Stand-in server paths: see register(). Recommending several phone contacts at once (ContactsListActivity, J40):
// each phone is handled as one SHARE_WITH_PHONE recommendation; the answer fails if none could be recorded.
package com.dradetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;

import static com.dradetor.standin.AccountRoutes.P3;
import static com.dradetor.standin.StandInServer.fail;
import static com.dradetor.standin.StandInServer.needLogin;
import static com.dradetor.standin.StandInServer.ok;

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
    }
}
