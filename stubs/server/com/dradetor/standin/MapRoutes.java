// Stand-in server paths of the map jobs not served elsewhere: the partner service stations ("深圳福田限行" in the
// map's 附近 menu) found near a point (poi/find, nearest first, paged) and one station's details (poi/get).
// Goods on the map, goods summaries and nearby trucks are in GoodsRoutes; driver locations in AccountRoutes.
package com.dradetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.dradetor.standin.StandInServer.fail;
import static com.dradetor.standin.StandInServer.obj;
import static com.dradetor.standin.StandInServer.ok;

final class MapRoutes {

    static final String P2 = "carrier/api/";
    static final int PAGE_SIZE = 20;
    /** Stations farther than this from the asking driver are not "nearby". */
    static final double NEARBY_KM = 50;

    private MapRoutes() {
    }

    static void register(final StandInServer s) {
        seedStations(s);
        s.on(P2 + "poi/find", req -> {
            double lat = dbl(req.p("latitude")), lng = dbl(req.p("longitude"));
            if (lat <= 0 || lng <= 0) return fail(2001, "缺少位置信息");
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement e : s.list("servicePois", 0)) {
                JsonObject p = e.getAsJsonObject();
                long distance = Math.round(distanceKm(lat, lng, num(p, "latitude"), num(p, "longitude")) * 1000);
                if (distance > NEARBY_KM * 1000) continue;
                JsonObject item = p.deepCopy();
                item.addProperty("distance", distance);
                found.add(item);
            }
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong());
                }
            });
            int page = Math.max(1, req.i("page", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) list.add(found.get(i));
            return ok(obj("data", list));
        });
        s.on(P2 + "poi/get", req -> {
            int id = req.i("id", -1);
            for (JsonElement e : s.list("servicePois", 0)) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) return ok(obj("data", e.getAsJsonObject()));
            }
            return fail(3004, "该服务站不存在");
        });
    }

    /** The partner service stations (a store list, so a test or run may add its own). */
    private static void seedStations(StandInServer s) {
        JsonArray pois = s.list("servicePois", 0);
        if (pois.size() > 0) return;
        pois.add(station(1, "福田汽车北京大兴服务站", "北京市大兴区旧宫镇德茂庄路8号", 39.8060, 116.4520, "010-67960001"));
        pois.add(station(2, "福田汽车北京亦庄服务站", "北京市大兴区亦庄经济技术开发区科创十四街6号", 39.7880, 116.5340, "010-67880002"));
        pois.add(station(3, "福田汽车上海宝山服务站", "上海市宝山区蕴川路2088号", 31.3700, 121.4400, "021-56780003"));
        pois.add(station(4, "福田汽车深圳福田服务站", "深圳市福田区梅林路28号", 22.5680, 114.0560, "0755-83330004"));
        pois.add(station(5, "福田汽车广州白云服务站", "广州市白云区机场路1688号", 23.1990, 113.2780, "020-86660005"));
    }

    private static JsonObject station(int id, String name, String address, double lat, double lng, String phone) {
        return obj("id", id, "name", name, "address", address, "latitude", lat, "longitude", lng, "phone", phone,
                "businessStartTime", "08:00", "businessEndTime", "18:00", "image", "", "imageSmall", "");
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
