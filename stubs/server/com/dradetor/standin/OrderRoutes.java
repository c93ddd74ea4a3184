// Stand-in server paths of the order jobs: the driver's order lists by status, order detail and track,
// moving an order on (pickup, delivered), signing with the owner's SMS code, receipt photos, exception reports
// and the driver's evaluations. Orders are made by robOrder (GoodsRoutes) and kept in the shared "orders" list.
package com.dradetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import static com.dradetor.standin.AccountRoutes.str;
import static com.dradetor.standin.AccountRoutes.userOf;
import static com.dradetor.standin.StandInServer.fail;
import static com.dradetor.standin.StandInServer.needLogin;
import static com.dradetor.standin.StandInServer.obj;
import static com.dradetor.standin.StandInServer.ok;

final class OrderRoutes {

    static final String P3 = "carrier/api/driver/";
    static final String P2 = "carrier/api/";
    static final String BROKER = "carrier/api/broker/";
    static final int PAGE_SIZE = 10;

    /** The values of framework.constant.OrderStatus. */
    static final int NOT_CONFIRM = 1, NOT_PICKUP = 2, WAY_IN_DELIVER = 3, ARRIVE = 4, SIGNED = 5, OFFER = 7,
            TIMEOUT = 9, CANCELED = -1;
    static final Set<Integer> CURRENT = new HashSet<Integer>(Arrays.asList(NOT_CONFIRM, NOT_PICKUP, WAY_IN_DELIVER));
    static final Set<Integer> HISTORY = new HashSet<Integer>(Arrays.asList(ARRIVE, SIGNED, CANCELED, TIMEOUT));

    private OrderRoutes() {
    }

    static void register(final StandInServer s) {
        // Current / history orders, 10 at a time after the last orderId the app already has
        s.on(P3 + "currentOrderList", req -> afterOrderId(s, req, CURRENT));
        s.on(P3 + "historyOrderList", req -> afterOrderId(s, req, HISTORY));
        s.on(P3 + "all_order_list", req -> {
            if (req.user == null) return needLogin();
            JsonArray list = new JsonArray();
            for (JsonObject o : GoodsRoutes.page(myOrders(s, req.uid(), null), req.i("page", 1), PAGE_SIZE)) list.add(item(s, o));
            return ok(obj("list", list));
        });
        // Order tab (partner version): orders by status list such as "2,3", paged by pageNumber
        s.on(BROKER + "find_fullTruck_order", req -> statusPage(s, req, false));
        s.on(P2 + "order/get_already_offer", req -> statusPage(s, req, true));
        // Order detail
        s.on(P3 + "orderDetail", req -> {
            if (req.user == null) return needLogin();
            JsonObject o = orderOf(s, req.p("orderId"), req.uid());
            if (o == null) return fail(3003, "订单不存在");
            JsonObject receipt = signReceipt(s, o);
            return ok(obj("orderId", str(o, "orderId"), "order", orderBean(s, o), "owner", ownerOf(s, o),
                    "evaluation", evaluationOf(s, o), "signReceipt", receipt, "orderTracks", o.getAsJsonArray("tracks")));
        });
        s.on("order/get_order_track_detail", req -> {
            if (req.user == null) return needLogin();
            JsonObject o = orderOf(s, req.p("orderId"), req.uid());
            if (o == null) return fail(3003, "订单不存在");
            JsonObject user = userOf(s, req);
            JsonObject driver = obj("driverId", req.uid(), "driverName", str(user, "name"), "driverPhone", str(user, "phone"),
                    "img", s.imageUrl(str(user, "imgName")), "imgSmall", s.imageSmallUrl(str(user, "imgName")),
                    "driverHeadImg", s.imageUrl(str(user, "imgName")), "vehicleNumber", str(user, "carLicense"),
                    "carLength", str(user, "carLength"), "carType", str(user, "carType"),
                    "realNameAuth", ProfileRoutes.nameAuth(user) == 1, "licenseAuth", ProfileRoutes.carAuth(user) == 1,
                    "driverSource", 0);
            JsonObject info = obj("order", orderBean(s, o), "driverInfo", driver, "ownerInfo", ownerOf(s, o),
                    "signReceipt", signReceipt(s, o));
            if (o.get("status").getAsInt() == CANCELED) {
                info.add("orderCancel", obj("orderStatus", CANCELED, "reason", lastTrack(o), "reasonType", 4));
            }
            return ok(info);
        });
        // moving an order on: the app sends the status the order is in now (pickup confirmed: 2 -> 3)
        StandInServer.Route follow = req -> {
            if (req.user == null) return needLogin();
            JsonObject o = orderOf(s, req.p("orderId"), req.uid());
            if (o == null) return fail(3003, "订单不存在");
            int now = o.get("status").getAsInt();
            if (req.i("status", Integer.MIN_VALUE) != now) return fail(3008, "订单状态已变化，请刷新");
            if (now == NOT_PICKUP) {
                setStatus(o, WAY_IN_DELIVER, "司机已提货，运输中");
            } else if (now == WAY_IN_DELIVER) {
                setStatus(o, ARRIVE, "司机已送达");
            } else {
                return fail(3008, "当前状态不能操作");
            }
            return ok(null);
        };
        s.on("order/followOrder", follow);
        s.on(P2 + "order/followOrder", follow);
        // partner version: the app sends the status the order goes to (start transport, arrived)
        s.on(BROKER + "followOrder", req -> {
            if (req.user == null) return needLogin();
            JsonObject o = orderOf(s, req.p("orderId"), req.uid());
            if (o == null) return fail(3003, "订单不存在");
            int now = o.get("status").getAsInt(), to = req.i("status", Integer.MIN_VALUE);
            if (now == NOT_PICKUP && to == WAY_IN_DELIVER) {
                setStatus(o, WAY_IN_DELIVER, "开始运输");
            } else if (now == WAY_IN_DELIVER && to == ARRIVE) {
                setStatus(o, ARRIVE, "司机已送达");
            } else {
                return fail(3008, "当前状态不能操作");
            }
            return ok(null);
        });
        s.on(P3 + "delivered", req -> {
            if (req.user == null) return needLogin();
            JsonObject o = orderOf(s, req.p("orderId"), req.uid());
            if (o == null) return fail(3003, "订单不存在");
            if (o.get("status").getAsInt() != WAY_IN_DELIVER) return fail(3008, "当前状态不能确认送达");
            setStatus(o, ARRIVE, "司机已送达");
            JsonObject answer = ok(null);
            answer.addProperty("message", "已确认送达");
            return answer;
        });
        // signing: the owner gets an SMS code (kept in smsCodes under the owner's phone) and tells it to the driver
        s.on("sendOwnerSignReceiptSms", req -> {
            if (req.user == null) return needLogin();
            JsonObject o = orderOf(s, req.p("orderId"), req.uid());
            if (o == null) return fail(3003, "订单不存在");
            int status = o.get("status").getAsInt();
            if (status != WAY_IN_DELIVER && status != ARRIVE) return fail(3008, "当前状态不能签收");
            String phone = ownerPhone(s, o);
            String code = String.format("%06d", new Random().nextInt(1000000));
            s.smsCodes.put(phone, code);
            s.list("ownerSms", 0).add(obj("phone", phone, "orderId", str(o, "orderId"),
                    "content", "您的货物（运单" + str(o, "orderId") + "）已送达，签收验证码" + code + "，请告知司机",
                    "time", System.currentTimeMillis()));
            return ok(null);
        });
        s.on("doSignReceipt", req -> {
            if (req.user == null) return needLogin();
            JsonObject o = orderOf(s, req.p("orderId"), req.uid());
            if (o == null) return fail(3003, "订单不存在");
            int status = o.get("status").getAsInt();
            if (status != WAY_IN_DELIVER && status != ARRIVE) return fail(3008, "当前状态不能签收");
            String code = req.p("verifyCode").trim();
            if (code.isEmpty()) {
                // signing without a code needs the receipt photos
                if (!o.has("signImgs") || o.getAsJsonArray("signImgs").size() == 0) return fail(3009, "请输入签收验证码或上传签收回单");
            } else {
                String sent = s.smsCodes.get(ownerPhone(s, o));
                if (sent == null || !sent.equals(code)) return fail(2005, "验证码错误");
                s.smsCodes.remove(ownerPhone(s, o));
            }
            o.addProperty("signTime", System.currentTimeMillis());
            setStatus(o, SIGNED, "货主已签收");
            return ok(null);
        });
        s.on("updateSignReceiptImage", req -> {
            if (req.user == null) return needLogin();
            JsonObject o = orderOf(s, req.p("orderId"), req.uid());
            if (o == null) return fail(3003, "订单不存在");
            JsonArray names = new JsonArray();
            for (String n : req.p("imgs").split(";")) {
                if (!n.trim().isEmpty()) names.add(s.imageName(n.trim()));
            }
            if (names.size() == 0) return fail(3001, "请上传签收回单");
            if (!o.has("signAddTime")) o.addProperty("signAddTime", System.currentTimeMillis());
            o.addProperty("signUpdateTime", System.currentTimeMillis());
            o.add("signImgs", names);
            return ok(null);
        });
        s.on("querySignReceipt", req -> {
            if (req.user == null) return needLogin();
            JsonObject o = orderOf(s, req.p("orderId"), req.uid());
            if (o == null) return fail(3003, "订单不存在");
            return ok(signReceipt(s, o));
        });
        // Exception reports of an order
        s.on(P3 + "report", req -> {
            if (req.user == null) return needLogin();
            JsonObject o = orderOf(s, req.p("orderId"), req.uid());
            if (o == null) return fail(3003, "订单不存在");
            JsonArray types = s.seed.getAsJsonArray("exceptionTypes");
            int type = req.i("type", -1);
            if (type < 0 || type >= types.size()) return fail(3001, "请选择异常原因");
            if (req.p("description").trim().isEmpty()) return fail(3001, "请填写异常说明");
            JsonArray names = new JsonArray();
            for (String n : req.p("imgs").split(",")) {
                if (!n.trim().isEmpty()) names.add(s.imageName(n.trim()));
            }
            if (names.size() > 4) return fail(3001, "最多上传4张图片");
            s.list("exceptions", 0).add(obj("orderId", str(o, "orderId"), "driverId", req.uid(), "type", type,
                    "typeName", types.get(type).getAsString(), "description", req.p("description"), "imgs", names,
                    "createTime", System.currentTimeMillis()));
            track(o, "上报异常：" + types.get(type).getAsString());
            return ok(null);
        });
        s.on(P3 + "report/data", req -> {
            if (req.user == null) return needLogin();
            JsonObject o = orderOf(s, req.p("orderId"), req.uid());
            if (o == null) return fail(3003, "订单不存在");
            JsonObject user = userOf(s, req);
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("exceptions", 0)) {
                JsonObject x = e.getAsJsonObject();
                if (!str(x, "orderId").equals(str(o, "orderId")) || x.get("driverId").getAsLong() != req.uid()) continue;
                JsonArray small = new JsonArray(), large = new JsonArray();
                for (JsonElement n : x.getAsJsonArray("imgs")) {
                    small.add(s.imageSmallUrl(n.getAsString()));
                    large.add(s.imageUrl(n.getAsString()));
                }
                list.add(obj("userName", str(user, "name"), "phone", str(user, "phone"), "orderId", str(x, "orderId"),
                        "description", str(x, "description"), "typeName", str(x, "typeName"), "imgs", small,
                        "largeImgs", large, "createTime", String.valueOf(x.get("createTime").getAsLong())));
            }
            return ok(obj("data", list));
        });
        // The owners' evaluations of the driver
        s.on(P3 + "myEvaluation", req -> {
            if (req.user == null) return needLogin();
            JsonArray list = new JsonArray();
            int good = 0;
            for (JsonElement e : s.list("evaluations", 0)) {
                JsonObject ev = e.getAsJsonObject();
                if (ev.get("driverId").getAsLong() != req.uid()) continue;
                list.add(ev);
                if (ev.get("star").getAsInt() >= 4) good++;
            }
            double percentage = list.size() == 0 ? 0 : Math.round(good * 10000.0 / list.size()) / 100.0;
            return ok(obj("list", list, "evaluationSum", list.size(), "favorableCommentPercentage", percentage));
        });
    }

    // ---- lists ----

    private static JsonObject afterOrderId(StandInServer s, StandInServer.Req req, Set<Integer> statuses) {
        if (req.user == null) return needLogin();
        List<JsonObject> mine = myOrders(s, req.uid(), statuses);
        int from = 0;
        if (!req.p("orderId").isEmpty()) {
            for (int i = 0; i < mine.size(); i++) {
                if (str(mine.get(i), "orderId").equals(req.p("orderId"))) from = i + 1;
            }
        }
        JsonArray list = new JsonArray();
        for (int i = from; i < mine.size() && i < from + PAGE_SIZE; i++) list.add(item(s, mine.get(i)));
        return ok(obj("list", list));
    }

    private static JsonObject statusPage(StandInServer s, StandInServer.Req req, boolean offers) {
        if (req.user == null) return needLogin();
        Set<Integer> statuses = csv(req.p("status"));
        if (offers) statuses.add(NOT_CONFIRM); // offers not yet confirmed by the owner
        Set<Integer> subStatuses = csv(req.p("subStatus"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject o : myOrders(s, req.uid(), statuses.isEmpty() ? null : statuses)) {
            if (subStatuses.isEmpty() || subStatuses.contains(o.has("subStatus") ? o.get("subStatus").getAsInt() : 0)) found.add(o);
        }
        JsonArray list = new JsonArray();
        int size = Math.max(1, req.i("pageSize", PAGE_SIZE));
        for (JsonObject o : GoodsRoutes.page(found, req.i("pageNumber", 1), size)) list.add(orderBean(s, o));
        return ok(obj("fullTruckOrderVoList", list));
    }

    private static Set<Integer> csv(String v) {
        Set<Integer> set = new HashSet<Integer>();
        for (String p : v.split(",|(?<=\\d)-")) { // the app joins statuses with "-"; a "-" not after a digit is a minus sign
            try {
                set.add(Integer.parseInt(p.trim()));
            } catch (NumberFormatException ignored) {
                // empty or not a status
            }
        }
        return set;
    }

    /** The driver's orders (all when statuses is null), newest first. */
    static List<JsonObject> myOrders(StandInServer s, long uid, Set<Integer> statuses) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : s.list("orders", 0)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("driverId").getAsLong() == uid && (statuses == null || statuses.contains(o.get("status").getAsInt()))) {
                list.add(o);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());
            }
        });
        return list;
    }

    static JsonObject orderOf(StandInServer s, String orderId, long uid) {
        for (JsonElement e : s.list("orders", 0)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "orderId").equals(orderId) && o.get("driverId").getAsLong() == uid) return o;
        }
        return null;
    }

    // ---- status and track ----

    static void setStatus(JsonObject order, int status, String detail) {
        order.addProperty("status", status);
        order.addProperty("updateTime", System.currentTimeMillis());
        track(order, detail);
    }

    static void track(JsonObject order, String detail) {
        if (!order.has("tracks")) order.add("tracks", new JsonArray());
        order.getAsJsonArray("tracks").add(obj("orderTrackTime", System.currentTimeMillis(),
                "orderStatus", statusName(order.get("status").getAsInt()), "detail", detail));
    }

    private static String lastTrack(JsonObject order) {
        JsonArray tracks = order.getAsJsonArray("tracks");
        return tracks.size() == 0 ? "" : str(tracks.get(tracks.size() - 1).getAsJsonObject(), "detail");
    }

    static String statusName(int status) {
        switch (status) {
            case NOT_CONFIRM: return "待确认";
            case NOT_PICKUP: return "待提货";
            case WAY_IN_DELIVER: return "运输中";
            case ARRIVE: return "已到达";
            case SIGNED: return "已签收";
            case OFFER: return "已报价";
            case TIMEOUT: return "已超时";
            case CANCELED: return "已取消";
            default: return "";
        }
    }

    // ---- beans ----

    private static JsonObject item(StandInServer s, JsonObject o) {
        return obj("order", orderBean(s, o), "owner", ownerOf(s, o));
    }

    private static JsonObject ownerOf(StandInServer s, JsonObject o) {
        JsonObject owner = GoodsRoutes.ownerBean(s, o.get("ownerId").getAsLong(), o.get("driverId").getAsLong());
        owner.addProperty("isBigCustomer", bigCustomer(o));
        return owner;
    }

    /** An order of a big customer (signed with the owner's SMS code, shown by BigOrderDetailFragmentDriver). */
    private static boolean bigCustomer(JsonObject o) {
        return o.has("isBigCustomer") && o.get("isBigCustomer").getAsBoolean();
    }

    private static String ownerPhone(StandInServer s, JsonObject o) {
        JsonObject owner = GoodsRoutes.ownerById(s, o.get("ownerId").getAsLong());
        return owner == null ? "" : str(owner, "phone");
    }

    /** An order as the app's Order bean: the goods' data with the order's status, price, times and track. */
    static JsonObject orderBean(StandInServer s, JsonObject o) {
        JsonObject g = GoodsRoutes.goodsById(s, str(o, "orderId"));
        long driverId = o.get("driverId").getAsLong();
        JsonObject bean = g != null ? GoodsRoutes.goodsOrder(s, g, driverId) : obj("orderId", str(o, "orderId"));
        JsonObject owner = ownerOf(s, o);
        int status = o.get("status").getAsInt();
        bean.addProperty("id", Math.abs((long) (str(o, "orderId") + "#" + driverId).hashCode()));
        bean.addProperty("status", status);
        bean.addProperty("subStatus", o.has("subStatus") ? o.get("subStatus").getAsInt() : 0);
        bean.addProperty("statusTxt", statusName(status));
        bean.addProperty("driverId", driverId);
        bean.addProperty("robPrice", o.get("robPrice").getAsDouble());
        bean.addProperty("currentRobPrice", o.get("robPrice").getAsDouble());
        bean.addProperty("moneyLabel", "运费");
        bean.addProperty("createTime", o.get("createTime").getAsLong());
        bean.addProperty("updateTime", o.has("updateTime") ? o.get("updateTime").getAsLong() : o.get("createTime").getAsLong());
        bean.addProperty("robOrderTime", o.get("createTime").getAsLong());
        bean.addProperty("phone", str(owner, "ownerPhone"));
        bean.addProperty("startContactName", str(owner, "ownerName"));
        bean.addProperty("startContactPhone", str(owner, "ownerPhone"));
        bean.addProperty("isRob", true);
        bean.addProperty("isBigCustomer", bigCustomer(o));
        bean.addProperty("isEvaluation", evaluationOf(s, o) != null);
        if (o.has("signTime")) bean.addProperty("signTime", o.get("signTime").getAsLong());
        bean.add("statusTrackList", o.getAsJsonArray("tracks"));
        bean.add("positionTrackList", positions(s, o));
        return bean;
    }

    /** The locations the driver reported for this order (sendDriverLoc with orderId). */
    private static JsonArray positions(StandInServer s, JsonObject o) {
        JsonArray list = new JsonArray();
        for (JsonElement report : s.list("locations", o.get("driverId").getAsLong())) {
            try {
                for (JsonElement e : JsonParser.parseString(report.getAsString()).getAsJsonArray()) {
                    JsonObject loc = e.getAsJsonObject();
                    if (!str(loc, "orderId").equals(str(o, "orderId"))) continue;
                    list.add(obj("address", str(loc, "address"), "latitude", GoodsRoutes.dbl(str(loc, "latitude")),
                            "longitude", GoodsRoutes.dbl(str(loc, "longitude")), "time", (long) GoodsRoutes.dbl(str(loc, "time"))));
                }
            } catch (RuntimeException ignored) {
                // a report the app did not write as a list
            }
        }
        return list;
    }

    private static JsonObject signReceipt(StandInServer s, JsonObject o) {
        if (!o.has("signImgs")) return null;
        JsonArray imgs = new JsonArray(), small = new JsonArray();
        for (JsonElement n : o.getAsJsonArray("signImgs")) {
            imgs.add(s.imageUrl(n.getAsString()));
            small.add(s.imageSmallUrl(n.getAsString()));
        }
        return obj("orderId", str(o, "orderId"), "imgs", imgs, "imgs300", small,
                "addTime", String.valueOf(o.get("signAddTime").getAsLong()), "updateTime", String.valueOf(o.get("signUpdateTime").getAsLong()));
    }

    private static JsonObject evaluationOf(StandInServer s, JsonObject o) {
        for (JsonElement e : s.list("evaluations", 0)) {
            JsonObject ev = e.getAsJsonObject();
            if (str(ev, "orderId").equals(str(o, "orderId")) && ev.get("driverId").getAsLong() == o.get("driverId").getAsLong()) {
                return ev;
            }
        }
        return null;
    }
}
