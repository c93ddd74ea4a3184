// Stand-in server paths of sharing, the home tabs, idle-vehicle and common-route settings and the rest,
// and the raw answers: the web pages the app opens on the server, the start ad's image and the update file.
package com.dradetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import static com.dradetor.standin.AccountRoutes.P2;
import static com.dradetor.standin.AccountRoutes.P3;
import static com.dradetor.standin.AccountRoutes.str;
import static com.dradetor.standin.AccountRoutes.userOf;
import static com.dradetor.standin.StandInServer.fail;
import static com.dradetor.standin.StandInServer.needLogin;
import static com.dradetor.standin.StandInServer.obj;
import static com.dradetor.standin.StandInServer.ok;

final class MiscRoutes {

    private MiscRoutes() {
    }

    static void register(final StandInServer s) {
        // ---- sharing and invitations ----
        s.on(P2 + "userinfo/share_business_card", req -> {
            if (req.user == null) return needLogin();
            return ok(obj("shareReqUrl", s.baseUrl() + "mobile/driver/card?uid=" + req.uid()));
        });
        s.on("user/sharecode/query", req -> {
            if (req.user == null) return needLogin();
            JsonObject user = userOf(s, req);
            return ok(obj("data", obj("score", String.valueOf(user.get("point").getAsInt()), "code", shareCode(user),
                    "uid", req.uid())));
        });
        s.on("user/sharerecord/list", req -> {
            if (req.user == null) return needLogin();
            String code = shareCode(userOf(s, req));
            JsonArray out = new JsonArray();
            for (JsonObject u : s.usersByPhone.values()) {
                if (code.equalsIgnoreCase(str(u, "inviteCode")) && u.get("userId").getAsLong() != req.uid()) {
                    String name = str(u, "name").isEmpty() ? maskPhone(str(u, "phone")) : str(u, "name");
                    out.add(obj("inviteUid", String.valueOf(req.uid()), "invitedName", name, "uid", u.get("userId").getAsLong()));
                }
            }
            return ok(obj("data", out));
        });
        s.on(P3 + "shareWithPhone", req -> ContactRoutes.shareWithPhone(s, req));
        s.on("user/share/winscore", req -> {
            if (req.user == null) return needLogin();
            JsonObject user = userOf(s, req);
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            boolean first = !today.equals(str(user, "shareScoreDay"));
            if (first) {
                // one point for the first share of a day
                user.addProperty("shareScoreDay", today);
                user.addProperty("point", user.get("point").getAsInt() + 1);
            }
            s.list("shares", req.uid()).add(System.currentTimeMillis());
            return ok(obj("success", first));
        });
        // the profile helper may answer the Duiba login itself: only when it has not
        if (!s.routes.containsKey(P2 + "duiba/login")) s.on(P2 + "duiba/login", req -> {
            if (req.user == null) return needLogin();
            return ok(obj("url", s.baseUrl() + "mobile/wallet/commodity?r=1&uid=" + req.uid()));
        });

        // ---- home page tabs and the community (HomeTabListFragment, HomeFeedsListFragment) ----
        s.on(P3 + "menue", req -> ok(obj("data", s.seed.get("homeTabs"))));
        s.on(P2 + "kpq/reg", req -> {
            if (req.user == null) return needLogin();
            if (req.p("kpqId").trim().isEmpty()) return fail(100, "缺少卡片圈账号");
            JsonObject user = userOf(s, req);
            if (req.p("kpqId").equals(str(user, "kpqId"))) return fail(2004, "已注册");
            user.addProperty("kpqId", req.p("kpqId"));
            return ok(null);
        });

        // ---- empty-truck report state, idle vehicle, common routes ----
        // reports are kept per user in "emptyTruckReports" (EMPTY_TRUCK_REPORT, idlevehicle/save, adds them);
        // left to the goods routes when they answer the state check themselves
        if (!s.routes.containsKey(P2 + "idlevehicle/list")) s.on(P2 + "idlevehicle/list", req -> {
            if (req.user == null) return needLogin();
            return ok(obj("data", s.list("emptyTruckReports", req.uid())));
        });
        s.on(P2 + "idle_vehicle/get", req -> {
            if (req.user == null) return needLogin();
            return ok(idle(s, req.uid()));
        });
        s.on(P2 + "idle_vehicle/modify", req -> {
            if (req.user == null) return needLogin();
            JsonObject idle = idle(s, req.uid());
            for (String key : new String[]{"startProvince", "startCity", "endProvince", "endCity"}) {
                if (!req.p(key).isEmpty()) {
                    if (!cityCode(s, req.p(key)) && !"0".equals(req.p(key))) return fail(3201, "城市不正确");
                    idle.addProperty(key, Long.parseLong(req.p(key)));
                }
            }
            idle.addProperty("isIdle", req.i("isIdle", 0) == 1 ? 1 : 0);
            idle.addProperty("recentMinute", req.i("recentMinute", 0));
            return ok(idle);
        });
        s.on(P2 + "user/get_frequentRoute", req -> {
            if (req.user == null) return needLogin();
            return ok(obj("list", s.list("commonRoutes", req.uid())));
        });
        s.on(P2 + "user/add_frequentRoute", req -> {
            if (req.user == null) return needLogin();
            String[] keys = {"startProvince", "startCity", "endProvince", "endCity"};
            for (String key : keys) {
                if (!cityCode(s, req.p(key))) return fail(3201, "请选择出发地和目的地");
            }
            JsonArray routes = s.list("commonRoutes", req.uid());
            for (JsonElement r : routes) {
                JsonObject old = r.getAsJsonObject();
                boolean same = true;
                for (String key : keys) same &= old.get(key).getAsString().equals(req.p(key));
                if (same) return fail(3202, "该路线已存在");
            }
            JsonObject route = obj("id", s.ids.incrementAndGet());
            for (String key : keys) route.addProperty(key, Long.parseLong(req.p(key)));
            routes.add(route);
            return ok(route);
        });
        s.on(P2 + "user/del_frequentRoute", req -> {
            if (req.user == null) return needLogin();
            JsonArray routes = s.list("commonRoutes", req.uid());
            for (int i = 0; i < routes.size(); i++) {
                if (routes.get(i).getAsJsonObject().get("id").getAsString().equals(req.p("id"))) {
                    routes.remove(i);
                    return ok(null);
                }
            }
            return fail(3203, "路线不存在");
        });

        // ---- raw answers: pages, image, update file ----
        s.onRaw("mobile/driver/card", req -> {
            JsonObject user = WalletRoutes.userById(s, req.i("uid", 0));
            if (user == null) return page("司机名片", "<p>该名片不存在</p>", null);
            String name = str(user, "name").isEmpty() ? "司机" : str(user, "name");
            String car = (str(user, "carLicense") + " " + str(user, "carType") + " " + str(user, "carLength")).trim();
            String url = s.baseUrl() + "mobile/driver/card?uid=" + req.p("uid");
            String share = obj("shareFlag", "1", "title", name + "的名片", "content", name + " " + str(user, "phone"),
                    "url", url, "imgUrl", str(user, "img")).toString();
            return page(name + "的名片", "<h2>" + esc(name) + "</h2><p>电话：" + esc(str(user, "phone")) + "</p>"
                    + (car.isEmpty() ? "" : "<p>车辆：" + esc(car) + "</p>"), share);
        });
        s.onRaw("mobile/wallet/commodity", req -> {
            JsonObject user = WalletRoutes.userById(s, req.i("uid", 0));
            String points = user == null ? "—" : String.valueOf(user.get("point").getAsInt());
            return page("积分兑换", "<p>我的积分：<b id=\"points\">" + points + "</b></p><p>暂无可兑换的商品</p>", null);
        });
        s.onRaw("mobile/order/fourPersonTalk", req -> page("四方通话",
                "<p>运单 " + esc(req.p("orderId")) + " 的司机、货主、经纪人与客服通话</p>", null));
        s.onRaw("mobile/wallet/agreement", req -> page("充值提现用户协议",
                "<p>充值、提现与支付均按交易单执行；银行卡支付须经银行预留手机号的动态验证码确认。</p>", null));
        s.onRaw("mobile/wallet/support_bank", req -> {
            StringBuilder sb = new StringBuilder("<ul>");
            for (JsonElement b : s.seed.getAsJsonArray("bankBins")) {
                JsonObject bin = b.getAsJsonObject();
                sb.append("<li>").append(esc(str(bin, "bankName"))).append(" ").append(esc(str(bin, "bankType"))).append("</li>");
            }
            return page("支持的银行", sb.append("</ul>").toString(), null);
        });
        s.onRaw("pages/activity.html", req -> page("活动", "<p>欢迎使用布罗司机</p>", null));
        s.onRaw("pages/agreement.html", req -> page("用户协议", "<p>注册即表示同意本用户协议。</p>", null));
        s.onRaw("pages/guide.html", req -> page("使用指南", "<p>找货、抢单、运单、钱包的使用说明。</p>", null));
        s.onRaw("ads/start.png", req -> new StandInServer.Raw("image/png", png()));
        s.onRaw("download/burro_driver.apk", req -> {
            // an empty zip archive: the end-of-central-directory record alone
            byte[] apk = new byte[22];
            apk[0] = 'P';
            apk[1] = 'K';
            apk[2] = 5;
            apk[3] = 6;
            return new StandInServer.Raw("application/vnd.android.package-archive", apk);
        });
    }

    static String shareCode(JsonObject user) {
        return user.get("userId").getAsString();
    }

    static String maskPhone(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    static JsonObject idle(StandInServer s, long uid) {
        JsonArray one = s.list("idleVehicle", uid);
        if (one.size() == 0) {
            one.add(obj("startProvince", 0, "startCity", 0, "endProvince", 0, "endCity", 0, "isIdle", 0, "recentMinute", 0));
        }
        return one.get(0).getAsJsonObject();
    }

    /** Whether the code is a province or city of the location list the app loads (seed "cities"). */
    static boolean cityCode(StandInServer s, String code) {
        for (JsonElement c : s.seed.getAsJsonObject("cities").getAsJsonArray("location")) {
            if (str(c.getAsJsonObject(), "code").equals(code.trim())) return true;
        }
        return false;
    }

    static StandInServer.Raw page(String title, String body, String share) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                + "<script>function getShareString(){return " + (share == null ? "''" : "'" + share.replace("'", "\\'") + "'")
                + ";}</script></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        return new StandInServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] png() {
        BufferedImage img = new BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x2b8ae6));
        g.fillRect(0, 0, 72, 128);
        g.setColor(Color.WHITE);
        g.fillRect(16, 52, 40, 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
