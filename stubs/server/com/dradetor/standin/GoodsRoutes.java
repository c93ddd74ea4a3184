// Stand-in server paths of the goods jobs: goods search, detail and grabbing (robOrder), goods on the map,
// one-key goods for the common cities, share, complaints, following owners, empty-truck reports, fleet invitations,
// traffic violations, the free-call check, the small certification info, SMS to the owner and nearby trucks.
package com.dradetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.dradetor.standin.AccountRoutes.str;
import static com.dradetor.standin.AccountRoutes.userOf;
import static com.dradetor.standin.StandInServer.fail;
import static com.dradetor.standin.StandInServer.needLogin;
import static com.dradetor.standin.StandInServer.obj;
import static com.dradetor.standin.StandInServer.ok;

final class GoodsRoutes {

    static final String P3 = "carrier/api/driver/";
    static final String P2 = "carrier/api/";
    static final int PAGE_SIZE = 20;
    static final long DAY = 24L * 60 * 60 * 1000;

    private GoodsRoutes() {
    }

    static void register(final StandInServer s) {
        // Goods list: open goods (not taken by another driver), filtered by start and end, newest first
        s.on(P3 + "searchGoods", req -> {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject g : openGoods(s, req.uid())) {
                if (addressMatches(s, req.p("beginAddress"), str(g, "beginAddress"))
                        && addressMatches(s, req.p("endAddress"), str(g, "endAddress"))) {
                    found.add(g);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject g : page(found, req.i("page", 1), PAGE_SIZE)) list.add(goodsOrder(s, g, req.uid()));
            return ok(obj("list", list, "pageTotal", pageTotal(found.size(), PAGE_SIZE)));
        });
        // Goods detail; 3002 when the goods are gone or taken by another driver
        s.on(P3 + "goodsDetail", req -> {
            JsonObject g = goodsById(s, req.p("orderId"));
            if (g == null || takenByOther(g, req.uid())) return fail(3002, "该货源已被抢走或已失效");
            return ok(goodsOrder(s, g, req.uid()));
        });
        s.on(P3 + "robOrder", req -> robOrder(s, req));
        // Goods markers inside the map's viewport
        s.on(P3 + "goodsInMap", req -> {
            double minLat = dbl(req.p("leftBottomLatitude")), minLng = dbl(req.p("leftBottomLongitude"));
            double maxLat = dbl(req.p("rightTopLatitude")), maxLng = dbl(req.p("rightTopLongitude"));
            JsonArray list = new JsonArray();
            for (JsonObject g : openGoods(s, req.uid())) {
                double lat = num(g, "startLatitude"), lng = num(g, "startLongitude");
                if (lat >= minLat && lat <= maxLat && lng >= minLng && lng <= maxLng) {
                    list.add(obj("latitude", lat, "longitude", lng, "orderId", str(g, "orderId")));
                }
            }
            return ok(obj("list", list));
        });
        s.on(P3 + "goodsSummary", req -> {
            JsonObject g = goodsById(s, req.p("orderId"));
            if (g == null || takenByOther(g, req.uid())) return fail(3002, "该货源已被抢走或已失效");
            return ok(obj("startAddress", str(g, "beginAddress"), "type", str(g, "goodsName"), "weight", str(g, "weight"),
                    "imgSmall", s.imageSmallUrl(str(g, "img")), "sendTime", g.get("sendTime").getAsLong()));
        });
        // Goods starting in one of the driver's common cities
        s.on(P3 + "quick_search_goods", req -> {
            if (req.user == null) return needLogin();
            JsonArray cities = s.list("commonCities", req.uid());
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject g : openGoods(s, req.uid())) {
                for (JsonElement c : cities) {
                    if (addressMatches(s, c.getAsString(), str(g, "beginAddress"))) {
                        found.add(g);
                        break;
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject g : page(found, req.i("page", 1), PAGE_SIZE)) list.add(goodsItem(s, g, req.uid()));
            return ok(obj("list", list, "pageTotal", pageTotal(found.size(), PAGE_SIZE)));
        });
        s.on(P2 + "order/share_goods", req -> {
            JsonObject g = goodsById(s, req.p("orderId"));
            if (g == null) return fail(3002, "该货源已失效");
            JsonObject owner = ownerById(s, g.get("ownerId").getAsLong());
            String title = str(g, "beginAddress") + "→" + str(g, "endAddress") + " " + str(g, "goodsName") + " " + str(g, "weight");
            String content = "求" + str(g, "carLength") + str(g, "carType") + "，运费" + str(g, "price") + "元，货主"
                    + (owner != null ? str(owner, "name") + " " + str(owner, "phone") : "");
            return ok(obj("shareReqUrl", s.baseUrl() + "mobile/goods/share?orderId=" + str(g, "orderId"),
                    "title", title, "content", content));
        });
        // complaints about an owner, one per driver and goods
        s.on(P3 + "get_complaint", req -> {
            if (req.user == null) return needLogin();
            if (OrderRoutes.orderOf(s, req.p("orderId"), req.uid()) == null) return fail(3003, "您没有承运该货源，不能投诉");
            JsonObject c = complaintOf(s, req.p("orderId"), req.uid());
            if (c != null) return ok(obj("complaintBefore", true, "status", c.get("status").getAsInt()));
            return ok(obj("complaintBefore", false, "status", 0, "reasons", s.seed.get("complaintReasons")));
        });
        s.on(P3 + "complain", req -> {
            if (req.user == null) return needLogin();
            JsonObject order = OrderRoutes.orderOf(s, req.p("orderId"), req.uid());
            if (order == null) return fail(3003, "您没有承运该货源，不能投诉");
            if (req.p("reason").trim().isEmpty()) return fail(3001, "请选择投诉原因");
            JsonObject c = complaintOf(s, req.p("orderId"), req.uid());
            if (c == null) {
                c = obj("driverId", req.uid(), "orderId", req.p("orderId"), "ownerId", order.get("ownerId").getAsLong(),
                        "status", 0, "createTime", System.currentTimeMillis());
                s.list("complaints", 0).add(c);
            }
            c.addProperty("reason", req.p("reason"));
            c.addProperty("updateTime", System.currentTimeMillis());
            return ok(null);
        });
        // following owners
        s.on(P3 + "follow", req -> {
            if (req.user == null) return needLogin();
            long ownerId = req.i("ownerId", 0);
            if (ownerById(s, ownerId) == null) return fail(3004, "货主不存在");
            if (!follows(s, req.uid(), ownerId)) s.list("follows", req.uid()).add(ownerId);
            return ok(null);
        });
        s.on(P3 + "unFollow", req -> {
            if (req.user == null) return needLogin();
            JsonArray list = s.list("follows", req.uid());
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getAsLong() == req.i("ownerId", 0)) list.remove(i);
            }
            return ok(null);
        });
        s.on(P3 + "myFollow", req -> {
            if (req.user == null) return needLogin();
            JsonArray mine = new JsonArray();
            for (JsonElement id : s.list("follows", req.uid())) {
                JsonObject owner = ownerById(s, id.getAsLong());
                if (owner == null) continue;
                int amount = 0;
                for (JsonElement g : goods(s)) {
                    if (g.getAsJsonObject().get("ownerId").getAsLong() == id.getAsLong()) amount++;
                }
                mine.add(obj("ownerId", id.getAsLong(), "ownerName", str(owner, "name"),
                        "ownerImgSmall", s.imageSmallUrl(str(owner, "img")),
                        "realNameAuth", bool(owner, "realName") ? 1 : 0, "orderAmount", amount));
            }
            // owners do not follow drivers in the stand-in: nobody follows the driver back
            return ok(obj("followMeList", new JsonArray(), "myFollowList", mine));
        });
        // Empty-truck report: up to 4 lines, replaced on every report
        s.on(P2 + "idlevehicle/save", req -> {
            if (req.user == null) return needLogin();
            JsonArray lines;
            try {
                lines = JsonParser.parseString(req.p("data")).getAsJsonArray();
            } catch (RuntimeException e) {
                return fail(3001, "请完善您要上报的内容");
            }
            if (lines.size() == 0) return fail(3001, "请完善您要上报的内容");
            if (lines.size() > 4) return fail(3001, "最多上报4条线路");
            for (JsonElement e : lines) {
                String error = checkIdleLine(e.getAsJsonObject());
                if (error != null) return fail(3005, error);
            }
            JsonArray stored = s.list("emptyTruckReports", req.uid());
            while (stored.size() > 0) stored.remove(0);
            for (JsonElement e : lines) {
                JsonObject line = e.getAsJsonObject().deepCopy();
                line.addProperty("id", s.ids.incrementAndGet());
                line.addProperty("createTime", System.currentTimeMillis());
                stored.add(line);
            }
            return ok(null);
        });
        s.on(P2 + "idlevehicle/delete", req -> {
            if (req.user == null) return needLogin();
            JsonArray stored = s.list("emptyTruckReports", req.uid());
            while (stored.size() > 0) stored.remove(0);
            return ok(null);
        });
        s.on(P2 + "idlevehicle/list", req -> {
            if (req.user == null) return needLogin();
            return ok(obj("data", s.list("emptyTruckReports", req.uid())));
        });
        // Fleets that invited the driver; accepting joins one
        s.on(P3 + "favehicle/acceptList", req -> {
            if (req.user == null) return needLogin();
            int page = Math.max(1, req.i("page", 1)), size = Math.max(1, req.i("pageSize", 10));
            List<JsonObject> all = new ArrayList<JsonObject>();
            for (JsonElement e : s.seed.getAsJsonArray("fleetInvites")) {
                JsonObject f = e.getAsJsonObject().deepCopy();
                f.addProperty("isAccept", joined(s, req.uid(), f.get("id").getAsLong()) ? 1 : 0);
                all.add(f);
            }
            JsonArray data = new JsonArray();
            for (JsonObject f : page(all, page, size)) data.add(f);
            return ok(obj("page", page, "totalPage", pageTotal(all.size(), size), "pageSize", size, "data", data));
        });
        s.on(P3 + "favehicle/accept", req -> {
            if (req.user == null) return needLogin();
            long id = req.i("id", 0);
            boolean exists = false;
            for (JsonElement e : s.seed.getAsJsonArray("fleetInvites")) {
                if (e.getAsJsonObject().get("id").getAsLong() == id) exists = true;
            }
            if (!exists) return fail(3006, "车队不存在");
            if (!joined(s, req.uid(), id)) s.list("fleetsJoined", req.uid()).add(id);
            return ok(null);
        });
        // Traffic violations of a plate; the frame or engine number the driver gives must end the stored one
        s.on(P3 + "query_illegal", req -> {
            if (req.p("carOrg").isEmpty()) return fail(3001, "请选择查询城市");
            if (req.p("numberSuffix").isEmpty()) return fail(3001, "请输入车牌号");
            String frameNo = req.p("frameNo").trim().toUpperCase(), engineNo = req.p("engineNo").trim().toUpperCase();
            if (frameNo.isEmpty() && engineNo.isEmpty()) return fail(3001, "请输入车架号或发动机号");
            String plate = (req.p("numberPrefix") + req.p("numberSuffix")).replace(" ", "").toUpperCase();
            for (JsonElement e : s.seed.getAsJsonArray("violations")) {
                JsonObject v = e.getAsJsonObject();
                if (!str(v, "plate").equalsIgnoreCase(plate)) continue;
                if ((!frameNo.isEmpty() && !str(v, "frameNo").toUpperCase().endsWith(frameNo))
                        || (!engineNo.isEmpty() && !str(v, "engineNo").toUpperCase().endsWith(engineNo))) {
                    return fail(3020, "车架号或发动机号不正确");
                }
                JsonArray list = v.getAsJsonArray("list");
                int price = 0, score = 0;
                for (JsonElement r : list) {
                    price += Integer.parseInt(str(r.getAsJsonObject(), "price"));
                    score += Integer.parseInt(str(r.getAsJsonObject(), "score"));
                }
                return ok(obj("illegalCount", String.valueOf(list.size()), "illegalPriceCount", String.valueOf(price),
                        "illegalScoreCount", String.valueOf(score), "list", list));
            }
            JsonObject none = ok(obj("illegalCount", "0", "illegalPriceCount", "0", "illegalScoreCount", "0",
                    "list", new JsonArray()));
            none.addProperty("message", "恭喜，暂无违章记录");
            return none;
        });
        // Free-call minutes left (in seconds) before calling an owner or a contact
        s.on("contact/call/verify", req -> {
            if (req.user == null) return needLogin();
            JsonObject user = userOf(s, req);
            int remain = user.has("freeCallSeconds") ? user.get("freeCallSeconds").getAsInt()
                    : s.seed.get("freeCallSeconds").getAsInt();
            return ok(obj("remain", remain, "kpq", 0));
        });
        // Free call: the server rings both phones; recorded here, the minutes are counted when the call ends
        s.on("contact/call/doublecall", req -> {
            if (req.user == null) return needLogin();
            JsonObject user = userOf(s, req);
            String to = req.p("receiverPhone").trim();
            if (to.isEmpty()) return fail(3001, "请输入对方号码");
            if (to.equals(str(user, "phone"))) return fail(3001, "不能拨打自己的号码");
            int remain = user.has("freeCallSeconds") ? user.get("freeCallSeconds").getAsInt()
                    : s.seed.get("freeCallSeconds").getAsInt();
            if (remain <= 0) return fail(3009, "免费通话时长已用完");
            s.list("freeCalls", 0).add(obj("callerPhone", str(user, "phone"), "receiverPhone", to,
                    "time", System.currentTimeMillis()));
            return ok(null);
        });
        s.on(P3 + "authInfoMini", req -> {
            if (req.user == null) return needLogin();
            JsonObject user = userOf(s, req);
            return ok(obj("carAuth", ProfileRoutes.carAuth(user), "driverLicenseAuth", ProfileRoutes.nameAuth(user)));
        });
        s.on(P3 + "notifyOwnerBySms", req -> {
            if (req.user == null) return needLogin();
            JsonObject order = OrderRoutes.orderOf(s, req.p("orderId"), req.uid());
            if (order == null) return fail(3003, "订单不存在");
            JsonObject owner = ownerById(s, order.get("ownerId").getAsLong());
            JsonObject user = userOf(s, req);
            String name = str(user, "name").isEmpty() ? str(user, "phone") : str(user, "name");
            s.list("ownerSms", 0).add(obj("phone", owner != null ? str(owner, "phone") : "", "orderId", req.p("orderId"),
                    "content", "司机" + name + "（" + str(user, "phone") + "）已抢您的货源" + req.p("orderId") + "，请尽快确认",
                    "time", System.currentTimeMillis()));
            JsonObject answer = ok(null);
            answer.addProperty("message", "已短信通知货主");
            return answer;
        });
        // Nearby trucks (old-brand path): seed trucks and signed-up drivers with a reported location
        s.on("loji/api/owner/search_vehicles", req -> searchVehicles(s, req));
    }

    // ---- robOrder ----

    /**
     * Grabs goods for the signed-in driver. 2022: profile (car type, length, load) incomplete; 3007: taken by another
     * driver or already grabbed; 2010: neither real name nor vehicle certified - the offer is kept as an order waiting
     * for confirmation (the app marks it grabbed and asks to certify); otherwise the goods are taken by this driver and
     * the order waits for pickup. Grabbing again after certifying turns a waiting offer into the order.
     */
    static JsonObject robOrder(StandInServer s, StandInServer.Req req) {
        if (req.user == null) return needLogin();
        JsonObject g = goodsById(s, req.p("orderId"));
        if (g == null) return fail(3002, "该货源已失效");
        if (takenByOther(g, req.uid())) return fail(3007, "该货源已被其他司机抢走");
        JsonObject order = OrderRoutes.orderOf(s, str(g, "orderId"), req.uid());
        if (order != null && order.get("status").getAsInt() != OrderRoutes.NOT_CONFIRM) return fail(3007, "您已抢过该货源");
        double price = dbl(req.p("robPrice"));
        if (price <= 0) return fail(3001, "请输入正确的报价");
        JsonObject user = userOf(s, req);
        if (!ProfileRoutes.profileComplete(user)) return fail(2022, "请先完善个人资料（车型、车长、载重）");
        boolean certified = ProfileRoutes.certified(user);
        if (order == null) {
            order = obj("orderId", str(g, "orderId"), "driverId", req.uid(), "ownerId", g.get("ownerId").getAsLong(),
                    "status", OrderRoutes.NOT_CONFIRM, "createTime", System.currentTimeMillis(), "tracks", new JsonArray());
            s.list("orders", 0).add(order);
            OrderRoutes.track(order, "司机报价" + fmt(price) + "元");
        }
        order.addProperty("robPrice", price);
        JsonObject data = obj("authStatus", certified ? 1 : 0, "amount", price,
                "carAuth", ProfileRoutes.carAuth(user), "driverLicenseAuth", ProfileRoutes.nameAuth(user));
        if (!certified) {
            order.addProperty("updateTime", System.currentTimeMillis());
            data.addProperty("tips", "已报价，完成实名或车辆认证后货主才能确认");
            JsonObject answer = fail(2010, "您尚未通过实名或车辆认证");
            answer.add("data", data);
            return answer;
        }
        g.addProperty("takenBy", req.uid());
        OrderRoutes.setStatus(order, OrderRoutes.NOT_PICKUP, "抢单成功，待提货");
        // the other drivers' waiting offers for these goods end
        for (JsonElement e : s.list("orders", 0)) {
            JsonObject o = e.getAsJsonObject();
            if (o != order && str(o, "orderId").equals(str(g, "orderId")) && o.get("status").getAsInt() == OrderRoutes.NOT_CONFIRM) {
                OrderRoutes.setStatus(o, OrderRoutes.CANCELED, "货源已由其他司机承运");
            }
        }
        data.addProperty("tips", "抢单成功，请尽快联系货主");
        return ok(data);
    }

    // ---- nearby trucks ----

    static JsonObject searchVehicles(StandInServer s, StandInServer.Req req) {
        double lat = dbl(req.p("currentLatitude")), lng = dbl(req.p("currentLongitude"));
        List<JsonObject> trucks = new ArrayList<JsonObject>();
        for (JsonElement e : s.seed.getAsJsonArray("trucks")) trucks.add(e.getAsJsonObject());
        for (JsonObject u : s.usersByPhone.values()) {
            long id = u.get("userId").getAsLong();
            JsonObject loc = lastLocation(s, id);
            if (id == req.uid() || loc == null || str(u, "carType").isEmpty()) continue;
            JsonArray cities = new JsonArray();
            for (JsonElement c : s.list("commonCities", id)) cities.add(c);
            trucks.add(obj("driverId", id, "driverName", str(u, "name"), "driverPhone", str(u, "phone"),
                    "vehicleNumber", str(u, "carLicense"), "vehicleType", str(u, "carType"), "vehicleLength", str(u, "carLength"),
                    "vehicleAddress", str(loc, "address"), "latitude", num(loc, "latitude"), "longitude", num(loc, "longitude"),
                    "cities", cities, "realNameAuth", ProfileRoutes.nameAuth(u) == 1,
                    "img", s.imageUrl(str(u, "imgName")), "imgSmall", s.imageSmallUrl(str(u, "imgName"))));
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject t : trucks) {
            long distance = lat > 0 && lng > 0 ? Math.round(distanceKm(lat, lng, num(t, "latitude"), num(t, "longitude")) * 1000) : 0;
            if (distance > 100 * 1000) continue; // nearby: within 100 km
            if (!truckGoes(s, t, req.p("startAddress"), true) || !truckGoes(s, t, req.p("endAddress"), false)) continue;
            JsonObject v = obj("driverId", t.get("driverId").getAsLong(), "driverPhone", str(t, "driverPhone"),
                    "driverName", str(t, "driverName"), "realNameAuth", bool(t, "realNameAuth"),
                    "vehicleNumber", str(t, "vehicleNumber"), "vehicleNumberAuth", !str(t, "vehicleNumber").isEmpty(),
                    "backFlag", false, "evaluationTimes", "0", "callTimes", "0", "img", str(t, "img"), "imgSmall", str(t, "imgSmall"),
                    "vehicleAddress", str(t, "vehicleAddress"), "vehicleType", str(t, "vehicleType"),
                    "vehicleLength", str(t, "vehicleLength"), "driverImg", str(t, "img"), "driverImaSmall", str(t, "imgSmall"),
                    "isHonest", bool(t, "realNameAuth"), "cities", t.has("cities") ? t.get("cities") : new JsonArray(),
                    "distance", distance);
            found.add(v);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong());
            }
        });
        int page = Math.max(1, req.i("currentPage", 1));
        JsonArray list = new JsonArray();
        for (JsonObject v : page(found, page, PAGE_SIZE)) list.add(v);
        return ok(obj("vehiclesVoList", list, "count", found.size(), "hasNext", page * PAGE_SIZE < found.size()));
    }

    /** Whether a truck is at (start) or runs to (end) a place; 全国 or empty means anywhere. */
    private static boolean truckGoes(StandInServer s, JsonObject truck, String place, boolean start) {
        if (isAnywhere(place)) return true;
        List<String> cities = new ArrayList<String>();
        if (start) cities.add(str(truck, "vehicleAddress"));
        if (truck.has("cities")) {
            for (JsonElement c : truck.getAsJsonArray("cities")) cities.add(c.getAsString());
        }
        for (String c : cities) {
            if (c.isEmpty()) continue;
            if (place.contains(pure(c)) || addressMatches(s, place, c)) return true;
        }
        return false;
    }

    private static JsonObject lastLocation(StandInServer s, long uid) {
        JsonArray reports = s.list("locations", uid);
        for (int i = reports.size() - 1; i >= 0; i--) {
            try {
                JsonArray locs = JsonParser.parseString(reports.get(i).getAsString()).getAsJsonArray();
                if (locs.size() > 0) return locs.get(locs.size() - 1).getAsJsonObject();
            } catch (RuntimeException ignored) {
                // a report the app did not write as a list
            }
        }
        return null;
    }

    // ---- empty-truck lines ----

    /** The app's rules for one reported line: cities, dates (today or later, end within 5 days of start) and price. */
    private static String checkIdleLine(JsonObject line) {
        if (str(line, "startCity").isEmpty() && str(line, "startCityName").isEmpty()) return "请选择出发城市";
        if (str(line, "endCity").isEmpty() && str(line, "endCityName").isEmpty()) return "请选择到达城市";
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        Date start, end;
        try {
            start = f.parse(str(line, "startDate"));
            end = f.parse(str(line, "endDate"));
        } catch (ParseException e) {
            return "请选择开始和结束日期";
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (start.getTime() < today.getTimeInMillis()) return "开始日期不能早于今天";
        if (end.before(start)) return "结束日期不能早于开始日期";
        if (end.getTime() - start.getTime() > 5 * DAY) return "结束日期不能晚于开始日期5天";
        if (str(line, "price").trim().isEmpty()) return "请输入价格";
        return null;
    }

    // ---- goods store ----

    /** The shared goods; the seed's goods get their publishing and loading times from the server start. */
    static JsonArray goods(StandInServer s) {
        JsonArray all = s.list("goods", 0);
        synchronized (all) {
            long now = System.currentTimeMillis();
            for (int i = 0; i < all.size(); i++) {
                JsonObject g = all.get(i).getAsJsonObject();
                if (!g.has("publishTime")) g.addProperty("publishTime", now - i * 30L * 60 * 1000);
                if (!g.has("sendTime")) g.addProperty("sendTime", g.get("publishTime").getAsLong() + DAY);
                if (!g.has("takenBy")) g.addProperty("takenBy", 0L);
            }
        }
        return all;
    }

    static JsonObject goodsById(StandInServer s, String orderId) {
        for (JsonElement e : goods(s)) {
            if (str(e.getAsJsonObject(), "orderId").equals(orderId)) return e.getAsJsonObject();
        }
        return null;
    }

    static boolean takenByOther(JsonObject g, long uid) {
        long by = g.get("takenBy").getAsLong();
        return by != 0 && by != uid;
    }

    /** Goods a driver may still see, newest first. */
    private static List<JsonObject> openGoods(StandInServer s, long uid) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : goods(s)) {
            if (!takenByOther(e.getAsJsonObject(), uid)) list.add(e.getAsJsonObject());
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("publishTime").getAsLong(), a.get("publishTime").getAsLong());
            }
        });
        return list;
    }

    static JsonObject ownerById(StandInServer s, long ownerId) {
        for (JsonElement e : s.seed.getAsJsonArray("owners")) {
            if (e.getAsJsonObject().get("ownerId").getAsLong() == ownerId) return e.getAsJsonObject();
        }
        return null;
    }

    /** An owner as the app's Owner bean. */
    static JsonObject ownerBean(StandInServer s, long ownerId, long uid) {
        JsonObject o = ownerById(s, ownerId);
        if (o == null) return obj("ownerId", ownerId);
        return obj("ownerId", ownerId, "ownerName", str(o, "name"), "ownerPhone", str(o, "phone"),
                "ownerHeadImg", s.imageUrl(str(o, "img")), "img", s.imageUrl(str(o, "img")), "imgSmall", s.imageSmallUrl(str(o, "img")),
                "companyName", str(o, "companyName"), "realName", bool(o, "realName"), "companyAuth", bool(o, "companyAuth"),
                "isBigCustomer", false, "isFollow", uid > 0 && follows(s, uid, ownerId));
    }

    /** Goods as the app's Order bean (goods list and detail). */
    static JsonObject goodsOrder(StandInServer s, JsonObject g, long uid) {
        long now = System.currentTimeMillis();
        JsonObject mine = uid > 0 ? OrderRoutes.orderOf(s, str(g, "orderId"), uid) : null;
        long ownerId = g.get("ownerId").getAsLong();
        JsonObject owner = ownerBean(s, ownerId, uid);
        JsonObject o = obj("orderId", str(g, "orderId"), "ownerId", ownerId, "owner_id", ownerId,
                "ownerName", str(owner, "ownerName"), "startAddress", str(g, "beginAddress"), "endAddress", str(g, "endAddress"),
                "simpleStartAddress", str(g, "beginAddress"), "simpleEndAddress", str(g, "endAddress"),
                "detailStartAddress", detail(g, "startDetail", "beginAddress"), "detailEndAddress", detail(g, "endDetail", "endAddress"),
                "startLatitude", num(g, "startLatitude"), "startLongitude", num(g, "startLongitude"),
                "endLatitude", num(g, "endLatitude"), "endLongitude", num(g, "endLongitude"),
                "startPoi", poi(g, "start", "beginAddress"), "endPoi", poi(g, "end", "endAddress"),
                "publishTime", g.get("publishTime").getAsLong(), "sendTime", g.get("sendTime").getAsLong(),
                "elapseTime", Math.max(0, now - g.get("publishTime").getAsLong()),
                "weight", str(g, "weight"), "volume", str(g, "volume"), "goodsProperty", 1,
                "type", str(g, "goodsName"), "goodsName", str(g, "goodsName"), "remark", str(g, "remark"),
                "expectCarType", str(g, "carType"), "expectCarLength", str(g, "carLength"), "price", str(g, "price"),
                "mileage", mileage(g), "img", s.imageUrl(str(g, "img")), "imgSmall", s.imageSmallUrl(str(g, "img")),
                "isRob", mine != null, "isFollow", bool(owner, "isFollow"), "systemTime", now, "owner", owner);
        if (mine != null) {
            o.addProperty("robPrice", mine.get("robPrice").getAsDouble());
            o.addProperty("phone", str(owner, "ownerPhone"));
            o.addProperty("status", mine.get("status").getAsInt());
        }
        return o;
    }

    /** Goods as the app's GoodsItemListBean.GoodsItem (one-key goods). */
    static JsonObject goodsItem(StandInServer s, JsonObject g, long uid) {
        JsonObject mine = OrderRoutes.orderOf(s, str(g, "orderId"), uid);
        boolean worked = false;
        for (JsonElement e : s.list("orders", 0)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("driverId").getAsLong() == uid && o.get("ownerId").getAsLong() == g.get("ownerId").getAsLong()
                    && o.get("status").getAsInt() >= OrderRoutes.ARRIVE) {
                worked = true;
            }
        }
        long sendTime = g.get("sendTime").getAsLong();
        return obj("orderId", str(g, "orderId"), "startAddress", str(g, "beginAddress"), "endAddress", str(g, "endAddress"),
                "startPoi", poi(g, "start", "beginAddress"), "endPoi", poi(g, "end", "endAddress"),
                "startLocation", obj("address", detail(g, "startDetail", "beginAddress"),
                        "latitude", num(g, "startLatitude"), "longitude", num(g, "startLongitude")),
                "publishTime", g.get("publishTime").getAsLong(), "sendTime", sendTime,
                "elapseTime", Math.max(0, System.currentTimeMillis() - g.get("publishTime").getAsLong()),
                "weight", str(g, "weight"), "volume", str(g, "volume"), "mileage", mileage(g),
                "remark", obj("remark", str(g, "remark"), "type", "text"), "expectCarType", str(g, "carType"),
                "owner", ownerBean(s, g.get("ownerId").getAsLong(), uid), "whetherRob", mine != null ? "Robed" : "Unlimited",
                "goodsProperty", "Weight", "type", worked ? "HaveWorked" : "WorkWith",
                "timeliness", sameDay(sendTime, System.currentTimeMillis()) ? "NowAccomplish" : "NoNowAccomplish");
    }

    private static JsonObject poi(JsonObject g, String prefix, String cityKey) {
        return obj("address", detail(g, prefix + "Detail", cityKey), "city", str(g, cityKey),
                "latitude", num(g, prefix + "Latitude"), "longitude", num(g, prefix + "Longitude"));
    }

    private static String detail(JsonObject g, String key, String fallback) {
        return str(g, key).isEmpty() ? str(g, fallback) : str(g, key);
    }

    private static String mileage(JsonObject g) {
        double km = distanceKm(num(g, "startLatitude"), num(g, "startLongitude"), num(g, "endLatitude"), num(g, "endLongitude"));
        return "约" + Math.round(km * 1.2) + "公里"; // road distance is about 1.2 times the straight line
    }

    // ---- addresses ----

    static boolean isAnywhere(String place) {
        String p = place == null ? "" : place.trim();
        return p.isEmpty() || p.equals("全国") || p.equals("quanguo") || p.equals("不限");
    }

    /**
     * Whether an address (a city such as 深圳) lies in a picked place such as "全国", "北京", "广东" or "广东 深圳":
     * every part of the place is the address's city or its province (from the seed's cities).
     */
    static boolean addressMatches(StandInServer s, String place, String address) {
        if (isAnywhere(place)) return true;
        String addr = pure(address);
        String province = provinceOf(s, addr);
        for (String part : place.trim().split("[\\s\\-·/]+")) {
            String p = pure(part);
            if (p.isEmpty() || p.equals("全境") || p.equals("全省") || p.equals("全国")) continue;
            if (!(addr.contains(p) || p.contains(addr) && !addr.isEmpty() || p.equals(province))) return false;
        }
        return true;
    }

    /** A place name without 省/市/自治区 endings. */
    static String pure(String name) {
        String n = name == null ? "" : name.trim();
        for (String end : new String[]{"特别行政区", "自治区", "省", "市"}) {
            if (n.length() > end.length() + 1 && n.endsWith(end)) return n.substring(0, n.length() - end.length());
        }
        return n;
    }

    private static String provinceOf(StandInServer s, String city) {
        JsonArray cities = s.seed.getAsJsonObject("cities").getAsJsonArray("location");
        for (JsonElement e : cities) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("level").getAsInt() == 4 && pure(str(c, "name")).equals(city)) {
                for (JsonElement p : cities) {
                    if (str(p.getAsJsonObject(), "code").equals(str(c, "parentCode"))) return pure(str(p.getAsJsonObject(), "name"));
                }
            }
        }
        return city;
    }

    // ---- small helpers ----

    static boolean follows(StandInServer s, long uid, long ownerId) {
        for (JsonElement e : s.list("follows", uid)) {
            if (e.getAsLong() == ownerId) return true;
        }
        return false;
    }

    private static boolean joined(StandInServer s, long uid, long fleetId) {
        for (JsonElement e : s.list("fleetsJoined", uid)) {
            if (e.getAsLong() == fleetId) return true;
        }
        return false;
    }

    private static JsonObject complaintOf(StandInServer s, String orderId, long uid) {
        for (JsonElement e : s.list("complaints", 0)) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "orderId").equals(orderId) && c.get("driverId").getAsLong() == uid) return c;
        }
        return null;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(1, page) - 1) * size;
        if (from >= all.size()) return new ArrayList<T>();
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static int pageTotal(int count, int size) {
        return (count + size - 1) / size;
    }

    static double num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static boolean sameDay(long a, long b) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        return f.format(new Date(a)).equals(f.format(new Date(b)));
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
