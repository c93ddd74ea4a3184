// Stand-in server paths of the start, the settings and the account jobs.
package com.dradetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Random;

import static com.dradetor.standin.StandInServer.fail;
import static com.dradetor.standin.StandInServer.needLogin;
import static com.dradetor.standin.StandInServer.obj;
import static com.dradetor.standin.StandInServer.ok;

final class AccountRoutes {

    static final String P3 = "carrier/api/driver/";
    static final String P2 = "carrier/api/";

    private AccountRoutes() {
    }

    static void register(final StandInServer s) {
        s.on(P3 + "sendSms", req -> {
            String phone = req.p("userPhone");
            if (!phone.matches("^1\\d{10}$")) return fail(2001, "手机号格式不正确");
            String code = String.format("%04d", new Random().nextInt(10000));
            s.smsCodes.put(phone, code);
            return ok(obj("exists", s.usersByPhone.containsKey(phone)));
        });
        s.on(P3 + "register", req -> {
            String phone = req.p("userPhone");
            if (s.usersByPhone.containsKey(phone)) return fail(2004, "该手机号已注册");
            if (!checkSms(s, phone, req.p("smsCode"))) return fail(2005, "验证码错误");
            JsonObject user = s.addUser(phone, req.p("password"));
            user.addProperty("inviteCode", req.p("inviteCode"));
            return ok(s.newSession(user));
        });
        s.on(P3 + "login", req -> {
            String phone = req.p("userPhone");
            JsonObject user = s.usersByPhone.get(phone);
            if (req.params.containsKey("smsCode")) {
                if (!checkSms(s, phone, req.p("smsCode"))) return fail(2005, "验证码错误");
                if (user == null) return fail(2003, "尚未注册");
            } else {
                if (user == null) return fail(2003, "尚未注册");
                if (!user.get("password").getAsString().equals(req.p("password"))) return fail(2002, "用户名或密码不正确");
            }
            return ok(s.newSession(user));
        });
        s.on(P3 + "forgetPwd", req -> {
            JsonObject user = s.usersByPhone.get(req.p("userPhone"));
            if (user == null) return fail(2003, "尚未注册");
            if (!checkSms(s, req.p("userPhone"), req.p("smsCode"))) return fail(2005, "验证码错误");
            user.addProperty("password", req.p("password"));
            return ok(null);
        });
        s.on(P3 + "alterPwd", req -> {
            if (req.user == null) return needLogin();
            JsonObject user = userOf(s, req);
            if (!user.get("password").getAsString().equals(req.p("oldPwd"))) return fail(2002, "原密码不正确");
            user.addProperty("password", req.p("newPwd"));
            s.sessions.remove(req.user.get("authKey").getAsString());
            return ok(s.newSession(user));
        });
        s.on(P3 + "logout", req -> {
            if (req.user != null) s.sessions.remove(req.user.get("authKey").getAsString());
            return ok(null);
        });
        s.on(P3 + "pushInfo", req -> {
            if (req.user == null) return needLogin();
            userOf(s, req).addProperty("getuiCid", req.p("getuiCid"));
            return ok(null);
        });
        s.on(P3 + "sendDriverLoc", req -> {
            if (req.user == null) return needLogin();
            s.list("locations", req.uid()).add(req.p("locListJson"));
            return ok(obj("periodSecond", s.seed.get("locationPeriodSecond").getAsInt()));
        });
        s.on(P3 + "userInfo", req -> {
            if (req.user == null) return needLogin();
            JsonObject user = userOf(s, req);
            JsonObject d = obj("name", str(user, "name"), "phone", str(user, "phone"), "point", user.get("point").getAsInt(),
                    "balance", user.get("balance").getAsInt(), "balanceStr", String.valueOf(user.get("balance").getAsInt()),
                    "currentOrderCount", OrderRoutes.myOrders(s, req.uid(), OrderRoutes.CURRENT).size(),
                    "historyOrderCount", OrderRoutes.myOrders(s, req.uid(), OrderRoutes.HISTORY).size(),
                    "allOrderCount", OrderRoutes.myOrders(s, req.uid(), null).size(),
                    "driverAuth", ProfileRoutes.nameAuth(user), "carAuth", ProfileRoutes.carAuth(user),
                    "img", str(user, "img"), "imgSmall", str(user, "img"),
                    "companyName", str(user, "companyName"));
            return ok(d);
        });
        s.on(P3 + "myCommonCity", req -> {
            if (req.user == null) return needLogin();
            return ok(obj("cityList", s.list("commonCities", req.uid())));
        });
        s.on(P3 + "addCommonCity", req -> {
            if (req.user == null) return needLogin();
            JsonArray cities = s.list("commonCities", req.uid());
            for (JsonElement c : cities) {
                if (c.getAsString().equals(req.p("city"))) return fail(3010, "城市已存在");
            }
            if (cities.size() >= 5) return fail(3011, "最多添加5个常跑城市");
            cities.add(req.p("city"));
            return ok(obj("cityList", cities));
        });
        s.on(P3 + "delCommonCity", req -> {
            if (req.user == null) return needLogin();
            JsonArray cities = s.list("commonCities", req.uid());
            for (int i = cities.size() - 1; i >= 0; i--) {
                if (cities.get(i).getAsString().equals(req.p("city"))) cities.remove(i);
            }
            return ok(obj("cityList", cities));
        });
        s.on(P3 + "feedback", req -> {
            if (req.p("detail").trim().isEmpty()) return fail(3001, "请输入反馈内容");
            s.list("feedback", 0).add(obj("userId", req.uid(), "detail", req.p("detail")));
            return ok(null);
        });
        s.on(P3 + "version", req -> {
            JsonObject latest = s.seed.getAsJsonObject("latestVersion");
            return ok(obj("version", latest.get("version").getAsString(),
                    "downloadUrl", s.baseUrl() + latest.get("downloadUrl").getAsString()));
        });
        s.on(P2 + "version/upgrade", req -> ok(upgrade(s, req)));
        s.on("setting", req -> ok(s.seed.get("settings")));
        s.on("loading/get", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonObject("ads").getAsJsonArray("list")) {
                JsonObject ad = e.getAsJsonObject().deepCopy();
                ad.addProperty("img", s.baseUrl() + ad.get("img").getAsString());
                ad.addProperty("href", s.baseUrl() + ad.get("href").getAsString());
                list.add(ad);
            }
            return ok(obj("list", list));
        });
        s.on("location/list", req -> ok(s.seed.get("cities")));
        s.on("common/appLog", req -> {
            JsonArray actions;
            try {
                actions = JsonParser.parseString(req.p("actions")).getAsJsonArray();
            } catch (RuntimeException e) {
                return fail(3001, "日志格式不正确");
            }
            for (JsonElement a : actions) {
                JsonObject log = a.getAsJsonObject().deepCopy();
                log.addProperty("userId", req.uid());
                s.list("appLog", 0).add(log);
            }
            return ok(null);
        });
    }

    /** Offers the latest version when it is newer than the ClientVersion the app sends in Device-Info. */
    static JsonObject upgrade(StandInServer s, StandInServer.Req req) {
        JsonObject latest = s.seed.getAsJsonObject("latestVersion");
        String version = latest.get("version").getAsString();
        boolean newer = compareVersions(version, req.clientVersion) > 0;
        return obj("version", version, "upgradeUrl", s.baseUrl() + latest.get("downloadUrl").getAsString(), "isUpgrade", newer,
                "isForce", latest.get("isForce").getAsBoolean(), "content", latest.get("content").getAsString());
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = (b == null || b.isEmpty() ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0)
                    - (i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    static JsonObject userOf(StandInServer s, StandInServer.Req req) {
        for (JsonObject u : s.usersByPhone.values()) {
            if (u.get("userId").getAsLong() == req.uid()) return u;
        }
        throw new IllegalStateException("session without user " + req.uid());
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean checkSms(StandInServer s, String phone, String code) {
        String sent = s.smsCodes.get(phone);
        return sent != null && sent.equals(code);
    }
}
