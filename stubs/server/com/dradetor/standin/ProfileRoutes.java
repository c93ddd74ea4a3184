// Stand-in server paths of the profile jobs: my profile and its changes, real-name and vehicle
// certification, image upload, completing the profile after a quick login, and the points mall address.
// Certification is reviewed at once: complete and well-formed data passes (1), a malformed number fails (2, with
// the reason), incomplete data waits for the rest (4, "checking") - the status values the app's auth screens use.
package com.dradetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static com.dradetor.standin.AccountRoutes.str;
import static com.dradetor.standin.AccountRoutes.userOf;
import static com.dradetor.standin.StandInServer.fail;
import static com.dradetor.standin.StandInServer.needLogin;
import static com.dradetor.standin.StandInServer.obj;
import static com.dradetor.standin.StandInServer.ok;

final class ProfileRoutes {

    static final String P3 = "carrier/api/driver/";
    static final String P2 = "carrier/api/";

    /** Certification states as the app's auth screens read them. */
    static final int AUTH_NONE = 0, AUTH_PASSED = 1, AUTH_FAILED = 2, AUTH_CHECKING = 4;

    static final String MOBILE = "^1(3\\d|4\\d|5[^4\\D]|6\\d|7\\d|8\\d|9\\d)\\d{8}$";
    static final String PLATE = "^[\\u4e00-\\u9fa5][A-Za-z][A-Za-z0-9]{5,6}$";
    static final String ID_CARD = "^(\\d{15}|\\d{17}[\\dXx])$";

    private ProfileRoutes() {
    }

    static void register(final StandInServer s) {
        s.on(P3 + "myProfile", req -> {
            if (req.user == null) return needLogin();
            JsonObject u = userOf(s, req);
            return ok(obj("img", s.imageUrl(str(u, "imgName")), "imgSmall", s.imageSmallUrl(str(u, "imgName")),
                    "name", str(u, "name"), "driverAuth", nameAuth(u), "qq", str(u, "qq"),
                    "carLicenseImg", s.imageUrl(str(u, "travelCardImg")), "carLicenseImgSmall", s.imageSmallUrl(str(u, "travelCardImg")),
                    "carHead", s.imageUrl(str(u, "carHeadImg")), "carHeadSmall", s.imageSmallUrl(str(u, "carHeadImg")),
                    "carLoad", str(u, "carLoad"), "carLength", str(u, "carLength"), "carType", str(u, "carType"),
                    "carLicense", str(u, "carLicense"), "carPhone", str(u, "carPhone"), "companyName", str(u, "companyName"),
                    "phone", str(u, "phone"),
                    "drivingLicenseImg", s.imageUrl(str(u, "drivingLicenseImg")),
                    "drivingLicenseImgSmall", s.imageSmallUrl(str(u, "drivingLicenseImg"))));
        });
        // avatar (multipart img), QQ, company name, business licence (licenseImg)
        s.on(P3 + "profileModify", req -> {
            if (req.user == null) return needLogin();
            JsonObject u = userOf(s, req);
            if (req.params.containsKey("qq") && !req.p("qq").isEmpty() && !req.p("qq").matches("^\\d{5,12}$")) {
                return fail(3001, "QQ号格式不正确");
            }
            if (req.params.containsKey("companyName") && !req.p("companyName").isEmpty()
                    && (!req.p("companyName").matches("^[\\u4e00-\\u9fa5A-Za-z0-9 ]{3,20}$") || req.p("companyName").matches("^\\d+$"))) {
                return fail(3001, "公司名称须为3-20个汉字、字母或数字");
            }
            if (!req.p("name").isEmpty()) {
                if (nameAuth(u) == AUTH_PASSED) return fail(3012, "已通过实名认证，不能修改姓名");
                u.addProperty("name", req.p("name"));
            }
            if (req.params.containsKey("qq")) u.addProperty("qq", req.p("qq"));
            if (req.params.containsKey("companyName")) u.addProperty("companyName", req.p("companyName"));
            if (req.files.containsKey("img")) {
                String name = s.saveImage(req.files.get("img"));
                u.addProperty("imgName", name);
                u.addProperty("img", s.imageUrl(name)); // what userInfo answers
            }
            if (req.files.containsKey("licenseImg")) u.addProperty("businessLicenseImg", s.saveImage(req.files.get("licenseImg")));
            return ok(obj("img", s.imageUrl(str(u, "imgName")), "imgSmall", s.imageSmallUrl(str(u, "imgName"))));
        });
        // car type, length, load, car phone, plate, and the travel licence / car photos (multipart)
        s.on(P3 + "carInfoModify", req -> {
            if (req.user == null) return needLogin();
            JsonObject u = userOf(s, req);
            if (!req.p("carPhone").isEmpty() && !req.p("carPhone").matches(MOBILE)) return fail(3001, "随车电话格式不正确");
            if (!req.p("carLicense").isEmpty() && !req.p("carLicense").equals(str(u, "carLicense"))) {
                if (carAuth(u) == AUTH_PASSED) return fail(3012, "已通过车辆认证，不能修改车牌号");
                u.addProperty("carLicense", req.p("carLicense").toUpperCase());
                if (u.has("numberAuth")) reviewVehicle(u);
            }
            for (String key : new String[]{"carStatus", "carPhone", "carType", "carLength", "carLoad"}) {
                if (!req.p(key).isEmpty()) u.addProperty(key, req.p(key));
            }
            if (req.files.containsKey("travelCardImg")) u.addProperty("travelCardImg", s.saveImage(req.files.get("travelCardImg")));
            if (req.files.containsKey("carImg")) u.addProperty("carHeadImg", s.saveImage(req.files.get("carImg")));
            return ok(obj("carImg", s.imageUrl(str(u, "carHeadImg")), "carImgSmall", s.imageSmallUrl(str(u, "carHeadImg")),
                    "travelCardImg", s.imageUrl(str(u, "travelCardImg")),
                    "travelCardImgSmall", s.imageSmallUrl(str(u, "travelCardImg"))));
        });
        // Real-name certification: name, driving licence number and its photo, each may come alone
        s.on(P3 + "queryDriverAuthName", req -> {
            if (req.user == null) return needLogin();
            return ok(nameAuthBean(s, userOf(s, req)));
        });
        s.on(P3 + "addDriverAuthNameInfo", req -> {
            if (req.user == null) return needLogin();
            JsonObject u = userOf(s, req);
            if (nameAuth(u) == AUTH_PASSED) return fail(3012, "已通过实名认证");
            if (!req.p("name").trim().isEmpty()) u.addProperty("name", req.p("name").trim());
            if (req.params.containsKey("drivingLicense")) u.addProperty("drivingLicense", req.p("drivingLicense").trim().toUpperCase());
            if (!req.p("drivingLicenseImg").isEmpty()) u.addProperty("drivingLicenseImg", img(s, req.p("drivingLicenseImg")));
            reviewName(u);
            return ok(nameAuthBean(s, u));
        });
        // Vehicle certification: plate number, car photo (head) and travel licence photo (licenseImg)
        s.on(P3 + "queryDriverAuthVehicle", req -> {
            if (req.user == null) return needLogin();
            return ok(carAuthBean(s, userOf(s, req)));
        });
        s.on(P3 + "addDriverAuthVehicleInfo", req -> {
            if (req.user == null) return needLogin();
            JsonObject u = userOf(s, req);
            if (carAuth(u) == AUTH_PASSED) return fail(3012, "已通过车辆认证");
            if (!req.p("number").trim().isEmpty()) u.addProperty("carLicense", req.p("number").trim().toUpperCase());
            if (!req.p("head").isEmpty()) u.addProperty("carHeadImg", img(s, req.p("head")));
            if (!req.p("licenseImg").isEmpty()) u.addProperty("travelCardImg", img(s, req.p("licenseImg")));
            reviewVehicle(u);
            return ok(carAuthBean(s, u));
        });
        // image upload (multipart "image"): the driver API's and the framework's (UploadImageModel) paths
        StandInServer.Route upload = req -> {
            if (req.user == null) return needLogin();
            byte[] bytes = req.files.get("image");
            if (bytes == null || bytes.length == 0) return fail(3001, "请选择图片");
            String name = s.saveImage(bytes);
            return ok(obj("img", s.imageUrl(name), "imgSmall", s.imageSmallUrl(name), "imgName", name.replace(".jpg", "")));
        };
        s.on(P3 + "uploadImage", upload);
        s.on("broker/uploadImage", upload);
        // completing the profile after a quick login (name, plate, QQ, car, car phone, common cities)
        s.on(P3 + "completeAllInfo", req -> {
            if (req.user == null) return needLogin();
            JsonObject u = userOf(s, req);
            for (String key : new String[]{"name", "number", "carType", "carLength", "carPhone", "carLoad"}) {
                if (req.p(key).trim().isEmpty()) return fail(3001, "请完善个人资料");
            }
            if (!req.p("carPhone").matches(MOBILE)) return fail(3001, "随车电话格式不正确");
            if (!req.p("number").matches(PLATE)) return fail(3001, "车牌号格式不正确");
            if (!req.p("qq").isEmpty() && !req.p("qq").matches("^\\d{5,12}$")) return fail(3001, "QQ号格式不正确");
            JsonArray cities = s.list("commonCities", req.uid());
            if (!req.p("cityListJson").isEmpty()) {
                try {
                    for (JsonElement c : JsonParser.parseString(req.p("cityListJson")).getAsJsonArray()) {
                        String city = c.getAsString();
                        boolean known = false;
                        for (JsonElement k : cities) known |= k.getAsString().equals(city);
                        if (!known && !GoodsRoutes.isAnywhere(city) && cities.size() < 5) cities.add(city);
                    }
                } catch (RuntimeException e) {
                    return fail(3001, "常跑城市格式不正确");
                }
            }
            if (nameAuth(u) != AUTH_PASSED) u.addProperty("name", req.p("name").trim());
            if (carAuth(u) != AUTH_PASSED) u.addProperty("carLicense", req.p("number").toUpperCase());
            if (!req.p("qq").isEmpty()) u.addProperty("qq", req.p("qq"));
            for (String key : new String[]{"carType", "carLength", "carPhone", "carLoad"}) u.addProperty(key, req.p(key));
            return ok(null);
        });
        // Points mall: the Duiba auto-login address, i.e. the server's points-exchange page (a MiscRoutes web page)
        s.on(P2 + "duiba/login", req -> {
            if (req.user == null) return needLogin();
            JsonObject u = userOf(s, req);
            return ok(obj("url", s.baseUrl() + "mobile/wallet/commodity?uid=" + req.uid() + "&credits="
                    + u.get("point").getAsInt() + "&timestamp=" + System.currentTimeMillis()));
        });
    }

    /** The stored image name behind what the app sends back: an address, or imgName (the basename without ".jpg"). */
    private static String img(StandInServer s, String v) {
        String n = s.imageName(v);
        return n.endsWith(".jpg") ? n : n + ".jpg";
    }

    // ---- certification ----

    private static void reviewName(JsonObject u) {
        u.remove("nameAuthReason");
        if (str(u, "name").isEmpty() || str(u, "drivingLicense").isEmpty() || str(u, "drivingLicenseImg").isEmpty()) {
            u.addProperty("nameAuth", AUTH_CHECKING);
        } else if (!str(u, "drivingLicense").matches(ID_CARD)) {
            u.addProperty("nameAuth", AUTH_FAILED);
            u.addProperty("nameAuthReason", "驾驶证号格式不正确");
        } else if (str(u, "name").length() > 15) {
            u.addProperty("nameAuth", AUTH_FAILED);
            u.addProperty("nameAuthReason", "姓名过长");
        } else {
            u.addProperty("nameAuth", AUTH_PASSED);
        }
    }

    private static void reviewVehicle(JsonObject u) {
        u.remove("carAuthReason");
        boolean hasNumber = !str(u, "carLicense").isEmpty();
        boolean hasImages = !str(u, "carHeadImg").isEmpty() && !str(u, "travelCardImg").isEmpty();
        if (hasNumber && !str(u, "carLicense").matches(PLATE)) {
            u.addProperty("numberAuth", AUTH_FAILED);
            u.addProperty("licenseAuth", hasImages ? AUTH_PASSED : AUTH_CHECKING);
            u.addProperty("carAuthReason", "车牌号格式不正确");
        } else if (!hasNumber || !hasImages) {
            u.addProperty("numberAuth", AUTH_CHECKING);
            u.addProperty("licenseAuth", AUTH_CHECKING);
        } else {
            u.addProperty("numberAuth", AUTH_PASSED);
            u.addProperty("licenseAuth", AUTH_PASSED);
        }
    }

    /** Real-name (driving licence) certification state. */
    static int nameAuth(JsonObject u) {
        return u.has("nameAuth") ? u.get("nameAuth").getAsInt() : AUTH_NONE;
    }

    /** Vehicle certification state: passed when plate and travel licence passed. */
    static int carAuth(JsonObject u) {
        int number = u.has("numberAuth") ? u.get("numberAuth").getAsInt() : AUTH_NONE;
        int license = u.has("licenseAuth") ? u.get("licenseAuth").getAsInt() : AUTH_NONE;
        if (number == AUTH_PASSED && license == AUTH_PASSED) return AUTH_PASSED;
        if (number == AUTH_FAILED || license == AUTH_FAILED) return AUTH_FAILED;
        if (number == AUTH_NONE && license == AUTH_NONE) return AUTH_NONE;
        return AUTH_CHECKING;
    }

    /** Certified for grabbing goods and calling owners: real name or vehicle passed. */
    static boolean certified(JsonObject u) {
        return nameAuth(u) == AUTH_PASSED || carAuth(u) == AUTH_PASSED;
    }

    /** The profile robOrder needs: car type, length and load. */
    static boolean profileComplete(JsonObject u) {
        return !str(u, "carType").isEmpty() && !str(u, "carLength").isEmpty() && !str(u, "carLoad").isEmpty();
    }

    private static JsonObject nameAuthBean(StandInServer s, JsonObject u) {
        return obj("name", str(u, "name"), "drivingLicenseAuth", nameAuth(u),
                "drivingLicenseImg", s.imageUrl(str(u, "drivingLicenseImg")),
                "drivingLicenseImgSmall", s.imageSmallUrl(str(u, "drivingLicenseImg")),
                "drivingLicense", str(u, "drivingLicense"), "reason", str(u, "nameAuthReason"));
    }

    private static JsonObject carAuthBean(StandInServer s, JsonObject u) {
        return obj("number", str(u, "carLicense"),
                "numberAuth", u.has("numberAuth") ? u.get("numberAuth").getAsInt() : AUTH_NONE,
                "licenseAuth", u.has("licenseAuth") ? u.get("licenseAuth").getAsInt() : AUTH_NONE,
                "head", s.imageUrl(str(u, "carHeadImg")), "headSmall", s.imageSmallUrl(str(u, "carHeadImg")),
                "licenseImg", s.imageUrl(str(u, "travelCardImg")), "licenseImgSmall", s.imageSmallUrl(str(u, "travelCardImg")),
                "reason", str(u, "carAuthReason"));
    }
}
