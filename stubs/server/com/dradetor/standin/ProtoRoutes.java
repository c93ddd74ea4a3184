// Stand-in server paths of the app's older screens: the protobuf API (carrier/pb/driver/..., answered with
// bytes of the generated com.dradetor.protobuf messages, encrypted with the session secret like every signed-in
// answer), the app settings (api/setting) and the car-surround shop (parts goods, their orders, insurances and the
// insurance applications). A parts order is paid through its pay order in WalletRoutes (unpaid until the cashier pays it).
// A protobuf answer to a request without a session is empty: the app reads it as a failed request.
package com.dradetor.standin;

import com.dradetor.protobuf.Common;
import com.dradetor.protobuf.DriverRequest;
import com.dradetor.protobuf.DriverResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.dradetor.standin.AccountRoutes.str;
import static com.dradetor.standin.AccountRoutes.userOf;
import static com.dradetor.standin.StandInServer.fail;
import static com.dradetor.standin.StandInServer.obj;
import static com.dradetor.standin.StandInServer.ok;

final class ProtoRoutes {

    static final String PB = "carrier/pb/driver/";
    static final String P2 = "carrier/api/";
    static final String PROTOBUF = "application/x-protobuf";
    static final int PAGE_SIZE = 10;

    private ProtoRoutes() {
    }

    /** A protobuf request body, parsed by the given parser of the generated message. */
    interface Parser<T> {
        T parse(byte[] body) throws InvalidProtocolBufferException;
    }

    interface ProtoRoute {
        MessageLite answer(StandInServer.Req req, JsonObject user) throws InvalidProtocolBufferException;
    }

    /** A signed-in protobuf path: the answer's bytes, encrypted with the session secret. */
    private static void pb(final StandInServer s, String path, final ProtoRoute route) {
        s.onRaw(PB + path, req -> {
            if (req.user == null) return new StandInServer.Raw(PROTOBUF, new byte[0]);
            try {
                byte[] out = route.answer(req, userOf(s, req)).toByteArray();
                return new StandInServer.Raw(PROTOBUF, StandInServer.rc4(
                        req.user.get("authValue").getAsString().getBytes(StandardCharsets.UTF_8), out));
            } catch (InvalidProtocolBufferException | RuntimeException e) {
                e.printStackTrace();
                return new StandInServer.Raw(PROTOBUF, new byte[0]);
            }
        });
    }

    static void register(final StandInServer s) {
        // ---- goods: the followed owners' goods and the goods of a route, page by page ----
        pb(s, "followGoodsList", (req, u) -> {
            long ownerId = DriverRequest.FollowGoodsListReq.parseFrom(req.body).getOwnerId();
            DriverResponse.GoodsListRsp.Builder b = DriverResponse.GoodsListRsp.newBuilder();
            for (JsonElement e : GoodsRoutes.goods(s)) {
                JsonObject g = e.getAsJsonObject();
                long owner = g.get("ownerId").getAsLong();
                if (GoodsRoutes.takenByOther(g, req.uid())) continue;
                if (ownerId > 0 ? owner == ownerId : GoodsRoutes.follows(s, req.uid(), owner)) b.addItems(goodsItem(s, g, req.uid()));
            }
            return b.setMaxPage(1).build();
        });
        pb(s, "recommendGoodsList", (req, u) -> {
            DriverRequest.RecommendGoodsReq r = DriverRequest.RecommendGoodsReq.parseFrom(req.body);
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement e : GoodsRoutes.goods(s)) {
                JsonObject g = e.getAsJsonObject();
                if (!GoodsRoutes.takenByOther(g, req.uid())
                        && GoodsRoutes.addressMatches(s, r.getDeparture(), str(g, "beginAddress"))
                        && GoodsRoutes.addressMatches(s, r.getDestination(), str(g, "endAddress"))) found.add(g);
            }
            DriverResponse.GoodsListRsp.Builder b = DriverResponse.GoodsListRsp.newBuilder()
                    .setMaxPage(GoodsRoutes.pageTotal(found.size(), PAGE_SIZE));
            for (JsonObject g : GoodsRoutes.page(found, r.getPageNo(), PAGE_SIZE)) b.addItems(goodsItem(s, g, req.uid()));
            return b.build();
        });

        // ---- settings screen: update check and logout; home images ----
        pb(s, "checkUpdate", (req, u) -> {
            JsonObject latest = s.seed.getAsJsonObject("latestVersion");
            boolean newer = AccountRoutes.compareVersions(str(latest, "version"), req.clientVersion) > 0;
            return DriverResponse.CheckUpdateRsp.newBuilder().setHasUpdate(newer).setVersion(str(latest, "version"))
                    .setUrl(s.baseUrl() + str(latest, "downloadUrl")).setDesc(str(latest, "content")).build();
        });
        s.onRaw(PB + "logout", req -> {
            if (req.user == null) return new StandInServer.Raw(PROTOBUF, new byte[0]);
            byte[] secret = req.user.get("authValue").getAsString().getBytes(StandardCharsets.UTF_8);
            s.sessions.remove(req.user.get("authKey").getAsString());
            return new StandInServer.Raw(PROTOBUF, StandInServer.rc4(secret, ok(null).toString().getBytes(StandardCharsets.UTF_8)));
        });
        pb(s, "indexInfo", (req, u) -> {
            DriverResponse.IndexInfoRsp.Builder b = DriverResponse.IndexInfoRsp.newBuilder();
            for (JsonElement e : s.seed.getAsJsonObject("ads").getAsJsonArray("list")) {
                JsonObject ad = e.getAsJsonObject();
                b.addInfos(Common.IndexInfo.newBuilder().setIndexPageUrl(s.baseUrl() + str(ad, "img"))
                        .setIndexPageDesc(str(ad, "title")).setIndexActionUrl(s.baseUrl() + str(ad, "href"))
                        .setPosition(Common.IndexPosition.Slider));
            }
            return b.build();
        });
        s.on("api/setting", req -> ok(s.seed.get("settings")));
        registerBroker(s);

        // ---- my car: what the profile keeps (ProfileRoutes' fields) ----
        pb(s, "myCar", (req, u) -> myCar(s, u));
        pb(s, "updateCar", (req, u) -> {
            DriverRequest.UpdateCarInfoReq r = DriverRequest.UpdateCarInfoReq.parseFrom(req.body);
            u.addProperty("carStatus", r.getCarStatus() == Common.CarStatus.Full ? "1" : "0");
            if (!r.getPhone().isEmpty()) u.addProperty("carPhone", r.getPhone());
            if (!r.getCarType().isEmpty()) u.addProperty("carType", r.getCarType());
            if (!r.getCarLength().isEmpty()) u.addProperty("carLength", r.getCarLength());
            if (!r.getCarLoad().isEmpty()) u.addProperty("carLoad", r.getCarLoad());
            if (!r.getCarNum().isEmpty() && ProfileRoutes.carAuth(u) != ProfileRoutes.AUTH_PASSED) {
                u.addProperty("carLicense", r.getCarNum().toUpperCase());
            }
            if (!r.getTravelLicenseImg().isEmpty()) u.addProperty("travelCardImg", s.saveImage(r.getTravelLicenseImg().toByteArray()));
            if (!r.getCarImg().isEmpty()) u.addProperty("carHeadImg", s.saveImage(r.getCarImg().toByteArray()));
            return myCar(s, u);
        });

        // ---- complete info: car data and the common cities ----
        pb(s, "completeInfoData", (req, u) -> completeInfo(s, u, req.uid()));
        pb(s, "completeInfo", (req, u) -> {
            DriverRequest.CompleteInfo2Req r = DriverRequest.CompleteInfo2Req.parseFrom(req.body);
            if (!r.getCarType().isEmpty()) u.addProperty("carType", r.getCarType());
            if (!r.getPhone().isEmpty()) u.addProperty("carPhone", r.getPhone());
            if (!r.getLength().isEmpty()) u.addProperty("carLength", r.getLength());
            if (!r.getCarryingCapacity().isEmpty()) u.addProperty("carLoad", r.getCarryingCapacity());
            JsonArray cities = s.list("commonCities", req.uid());
            for (String city : r.getCityList()) {
                boolean known = false;
                for (JsonElement k : cities) known |= k.getAsString().equals(city);
                if (!known && cities.size() < 5) cities.add(city);
            }
            return completeInfo(s, u, req.uid());
        });

        // ---- the routes the driver runs (start, end, one default) and the work status ----
        pb(s, "routes", (req, u) -> routes(s, req.uid()));
        pb(s, "addRoute", (req, u) -> {
            DriverRequest.AddRouteReq r = DriverRequest.AddRouteReq.parseFrom(req.body);
            JsonArray list = s.list("pbRoutes", req.uid());
            boolean same = false;
            for (JsonElement e : list) {
                JsonObject o = e.getAsJsonObject();
                same |= str(o, "start").equals(r.getBeginAddress()) && str(o, "end").equals(r.getEndAddress());
            }
            if (!same && !r.getBeginAddress().isEmpty() && !r.getEndAddress().isEmpty()) {
                list.add(obj("routeId", s.ids.incrementAndGet(), "start", r.getBeginAddress(), "end", r.getEndAddress(),
                        "default", list.size() == 0));
            }
            return routes(s, req.uid());
        });
        pb(s, "setDefaultRoute", (req, u) -> {
            long id = DriverRequest.SetDefaultRouteReq.parseFrom(req.body).getRouteId();
            JsonArray list = s.list("pbRoutes", req.uid());
            boolean known = false;
            for (JsonElement e : list) known |= e.getAsJsonObject().get("routeId").getAsLong() == id;
            if (known) {
                for (JsonElement e : list) e.getAsJsonObject().addProperty("default", e.getAsJsonObject().get("routeId").getAsLong() == id);
            }
            return routes(s, req.uid());
        });
        pb(s, "workStatus", (req, u) -> {
            Common.Work work = DriverRequest.SetWorkStatusReq.parseFrom(req.body).getWork();
            u.addProperty("work", work == Common.Work.Active ? 1 : 0);
            return DriverRequest.SetWorkStatusReq.newBuilder().setWork(work).build();
        });

        // ---- points: the balance and what the store knows earned them (the first share of each day, one point) ----
        pb(s, "points", (req, u) -> {
            DriverResponse.PointRsp.Builder b = DriverResponse.PointRsp.newBuilder().setPoint(u.get("point").getAsInt());
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
            java.util.Set<String> days = new java.util.HashSet<String>();
            for (JsonElement e : s.list("shares", req.uid())) {
                if (days.add(day.format(new java.util.Date(e.getAsLong())))) {
                    b.addItems(DriverResponse.PointItem.newBuilder().setTitle("每日分享").setTime(e.getAsLong()).setPoints(1));
                }
            }
            return b.build();
        });

        // ---- car-surround shop: parts goods (paged) and insurances ----
        if (!s.routes.containsKey(P2 + "mall/goods/index")) s.on(P2 + "mall/goods/index", req -> {
            List<JsonObject> all = new ArrayList<JsonObject>();
            for (JsonElement e : mallGoods(s)) all.add(e.getAsJsonObject());
            JsonArray page = new JsonArray();
            for (JsonObject g : GoodsRoutes.page(all, req.i("page", 1), req.i("size", PAGE_SIZE))) page.add(partsGoods(s, g));
            return ok(obj("goods", page));
        });
        if (!s.routes.containsKey(P2 + "mall/goods/detail")) s.on(P2 + "mall/goods/detail", req -> {
            JsonObject g = mallGoodsById(s, req.p("goodsId"));
            if (g == null) return fail(3301, "商品不存在");
            return ok(obj("goods", partsGoods(s, g), "properties", g.get("properties")));
        });
        registerMallOrders(s);
        // an application for an insurance of the list, with the car and the applicant as the form sent them
        if (!s.routes.containsKey(P2 + "insurance/vehicle/applicant")) s.on(P2 + "insurance/vehicle/applicant", req -> {
            if (req.user == null) return StandInServer.needLogin();
            boolean known = false;
            for (JsonElement e : insurances(s)) known |= e.getAsJsonObject().get("id").getAsString().equals(req.p("insuranceId"));
            if (!known) return fail(3302, "保险不存在");
            JsonObject a = obj("id", s.ids.incrementAndGet(), "addTime", System.currentTimeMillis());
            for (String k : new String[]{"insuranceId", "applicantName", "applicantIdCard", "applicantContact", "applicantAddress",
                    "name", "license", "licenseGrantDay", "licenseRegDay", "number", "engineNumber", "capacity", "bizType",
                    "belongType"}) {
                a.addProperty(k, req.p(k));
            }
            s.list("insuranceApplications", req.uid()).add(a);
            return ok(obj("id", a.get("id")));
        });
        if (!s.routes.containsKey(P2 + "insurance/list")) s.on(P2 + "insurance/list", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : insurances(s)) {
                JsonObject i = e.getAsJsonObject().deepCopy();
                String images = imageList(s, str(i, "images"));
                i.addProperty("images", images);
                i.addProperty("imagesDisplay", images);
                list.add(i);
            }
            return ok(obj("pageTotal", GoodsRoutes.pageTotal(list.size(), 20), "insurances", list));
        });
    }

    // ---- parts orders: the order page (goods and the last delivery address), create, the driver's orders, modify ----

    static void registerMallOrders(final StandInServer s) {
        if (!s.routes.containsKey(P2 + "mall/delivery_info/index")) s.on(P2 + "mall/delivery_info/index", req -> {
            if (req.user == null) return StandInServer.needLogin();
            JsonObject g = mallGoodsById(s, req.p("goodsId"));
            if (g == null) return fail(3301, "商品不存在");
            JsonArray delivery = s.list("mallDelivery", req.uid());
            JsonObject data = obj("goods", partsGoods(s, g), "properties", g.get("properties"));
            if (delivery.size() > 0) data.add("deliveryInfo", delivery.get(delivery.size() - 1));
            return ok(data);
        });
        if (!s.routes.containsKey(P2 + "mall/order/create")) s.on(P2 + "mall/order/create", req -> {
            if (req.user == null) return StandInServer.needLogin();
            JsonObject g = mallGoodsById(s, req.p("goodsId"));
            if (g == null) return fail(3301, "商品不存在");
            int count = req.i("goodsPackages", 0);
            if (count <= 0) return fail(3303, "商品数量不正确");
            if (count > g.get("stock").getAsInt()) return fail(3304, "库存不足");
            if (req.p("name").isEmpty() || req.p("phone").isEmpty() || req.p("address").isEmpty()) return fail(3305, "请填写收货地址");
            JsonObject delivery = obj("id", s.ids.incrementAndGet(), "uid", req.uid(), "name", req.p("name"), "phone", req.p("phone"),
                    "province", req.p("province"), "city", req.p("city"), "county", req.p("county"),
                    "address", req.p("address"), "postcode", req.p("postcode"));
            s.list("mallDelivery", req.uid()).add(delivery);
            java.math.BigDecimal price = g.get("price").getAsBigDecimal();
            java.math.BigDecimal carriage = g.get("carriage").getAsBigDecimal();
            java.math.BigDecimal total = price.multiply(java.math.BigDecimal.valueOf(count)).add(carriage).setScale(2);
            JsonObject pay = WalletRoutes.newOrder(s, req.uid(), "mall", total);
            pay.addProperty("remark", str(g, "name"));
            JsonObject goods = partsGoods(s, g);
            JsonObject order = obj("serialNum", WalletRoutes.newId(s, "M"), "status", 0, "addTime", System.currentTimeMillis(),
                    "goodsName", str(g, "name"), "goodsPackages", count, "goodsPrice", price,
                    "goodsImage", str(goods, "imagesStr"), "goodsImageSmall", str(goods, "imagesSmallStr"),
                    "transportPrice", carriage, "finalPrice", total, "province", req.p("province"), "city", req.p("city"),
                    "county", req.p("county"), "address", req.p("address"), "deliveryName", req.p("name"),
                    "deliveryPhone", req.p("phone"), "paymentOrderId", str(pay, "payOrderId"));
            s.list("mallOrders", req.uid()).add(order);
            return ok(obj("payOrderId", str(pay, "payOrderId"), "serialNum", str(order, "serialNum")));
        });
        if (!s.routes.containsKey(P2 + "mall/order/index")) s.on(P2 + "mall/order/index", req -> {
            if (req.user == null) return StandInServer.needLogin();
            List<JsonObject> all = new ArrayList<JsonObject>();
            for (JsonElement e : s.list("mallOrders", req.uid())) all.add(0, mallOrderOut(s, req.uid(), e.getAsJsonObject()));
            JsonArray page = new JsonArray();
            for (JsonObject o : GoodsRoutes.page(all, req.i("page", 1), req.i("size", PAGE_SIZE))) page.add(o);
            return ok(obj("orderList", page));
        });
        // status 1: the paid order is received (done); status 2: the unpaid order is cancelled (closed)
        if (!s.routes.containsKey(P2 + "mall/order/modify")) s.on(P2 + "mall/order/modify", req -> {
            if (req.user == null) return StandInServer.needLogin();
            for (JsonElement e : s.list("mallOrders", req.uid())) {
                JsonObject o = e.getAsJsonObject();
                if (!str(o, "serialNum").equals(req.p("serialNum"))) continue;
                int paid = mallOrderOut(s, req.uid(), o).get("paymentStatus").getAsInt();
                if (o.get("status").getAsInt() != 0) return fail(3307, "订单已结束");
                JsonObject done;
                if (req.i("status", -1) == 1 && paid == 1) {
                    done = ok(null);
                    done.addProperty("message", "已确认收货");
                } else if (req.i("status", -1) == 2 && paid == 0) {
                    done = ok(null);
                    done.addProperty("message", "订单已取消");
                } else {
                    return fail(3308, paid == 1 ? "已支付订单不能取消" : "订单未支付");
                }
                o.addProperty("status", req.i("status", -1));
                return done;
            }
            return fail(3306, "订单不存在");
        });
    }

    /** An order as the list shows it: paid when its pay order is (WalletRoutes), closed when cancelled. */
    static JsonObject mallOrderOut(StandInServer s, long uid, JsonObject o) {
        JsonObject out = o.deepCopy();
        JsonObject pay = WalletRoutes.order(s, uid, str(o, "paymentOrderId"));
        int paymentStatus = o.get("status").getAsInt() == 2 ? 2
                : pay != null && pay.get("status").getAsInt() == WalletRoutes.PAID ? 1 : 0;
        out.addProperty("paymentStatus", paymentStatus);
        if (paymentStatus != 0) out.remove("paymentOrderId");
        return out;
    }

    // ---- broker detail (BrokerDetailCommonActivity of the broker/cargo version): the goods owner as the broker ----

    static void registerBroker(final StandInServer s) {
        if (!s.routes.containsKey("broker/detail")) s.on("broker/detail", req -> {
            if (req.user == null) return StandInServer.needLogin();
            long brokerId = req.i("brokerId", 0);
            JsonObject o = GoodsRoutes.ownerById(s, brokerId);
            if (o == null) return fail(3401, "经纪人不存在");
            int robNum = 0, robOkNum = 0;
            for (JsonElement e : s.list("orders", 0)) {
                JsonObject order = e.getAsJsonObject();
                if (order.get("ownerId").getAsLong() != brokerId) continue;
                robNum++;
                if (order.get("status").getAsInt() != OrderRoutes.NOT_CONFIRM) robOkNum++;
            }
            JsonArray config = new JsonArray();
            config.add(obj("name", "抢单数", "value", String.valueOf(robNum)));
            config.add(obj("name", "成交数", "value", String.valueOf(robOkNum)));
            JsonObject data = obj("name", str(o, "name"), "phone", str(o, "phone"), "companyName", str(o, "companyName"),
                    "head", s.imageUrl(str(o, "img")), "headSmall", s.imageSmallUrl(str(o, "img")),
                    "realNameAuth", GoodsRoutes.bool(o, "realName"), "companyLicenseAuth", GoodsRoutes.bool(o, "companyAuth"),
                    "robNum", robNum, "robOkNum", robOkNum, "evaluates", new JsonArray(), "configItem", config);
            return ok(obj("data", data));
        });
        // nobody evaluates brokers in the stand-in: every further page is empty
        if (!s.routes.containsKey("broker/evaluation/list")) s.on("broker/evaluation/list", req ->
                ok(obj("evaluates", new JsonArray())));
    }

    // ---- protobuf messages from the store ----

    static DriverResponse.GoodsItem goodsItem(StandInServer s, JsonObject g, long uid) {
        long ownerId = g.get("ownerId").getAsLong();
        JsonObject o = GoodsRoutes.ownerById(s, ownerId);
        DriverResponse.Owner.Builder owner = DriverResponse.Owner.newBuilder().setOwnerId(ownerId);
        if (o != null) owner.setOwnerName(str(o, "name")).setCompanyName(str(o, "companyName")).setPhone(str(o, "phone"));
        boolean robbed = uid > 0 && OrderRoutes.orderOf(s, str(g, "orderId"), uid) != null;
        return DriverResponse.GoodsItem.newBuilder().setOrderId(str(g, "orderId")).setOwner(owner)
                .setWhetherRob(robbed ? Common.WhetherRob.Robed : Common.WhetherRob.NoRob)
                .setStartAddress(str(g, "beginAddress")).setEndAddress(str(g, "endAddress"))
                .setSendTime(g.get("sendTime").getAsLong()).setCarType(str(g, "carType"))
                .setGoodsType(str(g, "goodsName")).setWeight(str(g, "weight")).setRemark(str(g, "remark")).build();
    }

    static DriverResponse.MyCarInfoItem myCar(StandInServer s, JsonObject u) {
        int auth = ProfileRoutes.carAuth(u);
        Common.Auth carAuth = auth == ProfileRoutes.AUTH_PASSED ? Common.Auth.Ok
                : auth == ProfileRoutes.AUTH_FAILED ? Common.Auth.Fail
                : auth == ProfileRoutes.AUTH_NONE ? Common.Auth.No : Common.Auth.Checking;
        return DriverResponse.MyCarInfoItem.newBuilder()
                .setStatus("1".equals(str(u, "carStatus")) ? Common.CarStatus.Full : Common.CarStatus.Empty)
                .setPhone(str(u, "carPhone")).setType(str(u, "carType")).setLength(str(u, "carLength"))
                .setCarryingCapacity(str(u, "carLoad")).setCarLicense(str(u, "carLicense"))
                .setTravelCardImg(s.imageUrl(str(u, "travelCardImg"))).setTravelCardImgSmall(s.imageSmallUrl(str(u, "travelCardImg")))
                .setImg(s.imageUrl(str(u, "carHeadImg"))).setImgSmall(s.imageSmallUrl(str(u, "carHeadImg")))
                .setCarAuth(carAuth).build();
    }

    static DriverResponse.CompleteInfo2Rsp completeInfo(StandInServer s, JsonObject u, long uid) {
        DriverResponse.CompleteInfo2Rsp.Builder b = DriverResponse.CompleteInfo2Rsp.newBuilder()
                .setCarType(str(u, "carType")).setPhone(str(u, "carPhone")).setLength(str(u, "carLength"))
                .setCarryingCapacity(str(u, "carLoad"));
        for (JsonElement c : s.list("commonCities", uid)) b.addCity(c.getAsString());
        return b.build();
    }

    static DriverResponse.RouteListRsp routes(StandInServer s, long uid) {
        DriverResponse.RouteListRsp.Builder b = DriverResponse.RouteListRsp.newBuilder();
        for (JsonElement e : s.list("pbRoutes", uid)) {
            JsonObject r = e.getAsJsonObject();
            b.addRoutes(DriverResponse.RouteItem.newBuilder().setRouteId(r.get("routeId").getAsLong())
                    .setStartAddress(str(r, "start")).setEndAddress(str(r, "end"))
                    .setDefaultRoute(r.get("default").getAsBoolean()));
        }
        return b.build();
    }

    // ---- the shop's catalogue (kept in the store; set up on first use) ----

    static JsonArray mallGoods(StandInServer s) {
        JsonArray all = s.list("mallGoods", 0);
        synchronized (all) {
            if (all.size() == 0) {
                all.add(obj("id", 1, "name", "货车篷布 加厚防雨", "supplier", "罗计自营", "category", 1, "price", 268.0,
                        "rebatePrice", 238.0, "stock", 120, "carriage", 10.0, "images", "mall/tarp.png",
                        "properties", props(prop("材质", "PVC涂塑布"), prop("尺寸", "", prop("长", "6.8米"), prop("宽", "2.5米")))));
                all.add(obj("id", 2, "name", "捆绑紧固器 5米", "supplier", "罗计自营", "category", 2, "price", 45.0,
                        "rebatePrice", 39.0, "stock", 500, "carriage", 0.0, "images", "mall/strap.png",
                        "properties", props(prop("拉力", "2吨"))));
                all.add(obj("id", 3, "name", "重卡机油 18升", "supplier", "壳牌旗舰店", "category", 3, "price", 598.0,
                        "rebatePrice", 560.0, "stock", 40, "carriage", 0.0, "images", "mall/oil.png",
                        "properties", props(prop("品牌", "壳牌"), prop("粘度", "15W-40"))));
            }
        }
        return all;
    }

    /** A goods property (name and value), with the properties below it when it has any. */
    static JsonObject prop(String name, String value, JsonObject... children) {
        JsonObject p = obj("name", name, "value", value);
        if (children.length > 0) p.add("children", props(children));
        return p;
    }

    static JsonArray props(JsonObject... list) {
        JsonArray a = new JsonArray();
        for (JsonObject p : list) a.add(p);
        return a;
    }

    static JsonObject mallGoodsById(StandInServer s, String id) {
        for (JsonElement e : mallGoods(s)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject partsGoods(StandInServer s, JsonObject g) {
        JsonObject o = g.deepCopy();
        o.remove("properties");
        String images = imageList(s, str(g, "images"));
        o.addProperty("images", images);
        o.addProperty("imagesStr", images);
        o.addProperty("imagesSmallStr", images);
        return o;
    }

    static JsonArray insurances(StandInServer s) {
        JsonArray all = s.list("insurances", 0);
        synchronized (all) {
            if (all.size() == 0) {
                all.add(obj("id", 1, "name", "货车交强险", "brand", "中国平安", "images", "insurance/pingan.png", "insureSum", "12万",
                        "price", "950", "insurant", "平安财险", "readme", "车辆须在有效年检期内", "insurProcess", "报案→定损→理赔",
                        "buyProcess", "填写车辆与投保人信息后提交", "addTime", "2017-08-02 03:36:22", "updateTime", "2017-08-02 03:36:22"));
                all.add(obj("id", 2, "name", "货物运输险", "brand", "安邦财险", "images", "insurance/anbang.png", "insureSum", "50万",
                        "price", "300", "insurant", "安邦财险", "readme", "按单投保", "insurProcess", "报案→查勘→理赔",
                        "buyProcess", "选择保额后提交", "addTime", "2017-08-02 03:36:22", "updateTime", "2017-08-02 03:36:22"));
            }
        }
        return all;
    }

    private static String imageList(StandInServer s, String names) {
        StringBuilder sb = new StringBuilder();
        for (String n : names.split(",")) {
            if (n.isEmpty()) continue;
            if (sb.length() > 0) sb.append(',');
            sb.append(s.baseUrl()).append(n);
        }
        return sb.toString();
    }
}
