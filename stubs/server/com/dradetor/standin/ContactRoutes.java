// Stand-in server paths of the contacts, chat-user and message jobs: logistics contacts and their
// groups, contact requests, user cards, HuanXin user look-up, phone-book upload, community (kpq) friends,
// the message box (categories, list, read marks) and the invitation by phone.
// People are the registered users (drivers) and the owners of the seed. Contacts are kept per user
// (list "contacts"), groups per user ("contactGroups"), requests shared ("contactRequests"), messages per
// user ("messages", added by notify() from the other routes).
package com.dradetor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

import static com.dradetor.standin.AccountRoutes.str;
import static com.dradetor.standin.StandInServer.fail;
import static com.dradetor.standin.StandInServer.needLogin;
import static com.dradetor.standin.StandInServer.obj;
import static com.dradetor.standin.StandInServer.ok;

public final class ContactRoutes {

    static final int ROLE_OWNER = 2; // framework.constant.ContactRole.Cargo
    static final int ROLE_DRIVER = 1;
    static final int SOURCE_APP = 0;
    static final int SOURCE_PHONE = 1;
    static final int PAGE_SIZE = 10;
    /** HuanXin account of a user: uid + this suffix (uilib.huanxin.utils.HXManager). */
    static final String CHAT_SUFFIX = "0000";

    // request states as kept; each viewer sees them as the app's NewContacts status
    static final int REQ_PENDING = 0;
    static final int REQ_ACCEPTED = 1;
    static final int REQ_DENIED = 2;

    private ContactRoutes() {
    }

    static void register(final StandInServer s) {
        s.on("contact/getContactList", req -> {
            if (req.user == null) return needLogin();
            JsonArray contacts = s.list("contacts", req.uid());
            JsonArray out = new JsonArray();
            if (req.params.containsKey("groupId")) {
                JsonObject group = group(s, req.uid(), req.p("groupId"));
                if (group == null) return fail(3101, "分组不存在");
                Set<String> members = members(group);
                for (JsonElement c : contacts) {
                    if (members.contains(c.getAsJsonObject().get("contactUid").getAsString())) out.add(c);
                }
            } else {
                out = contacts;
            }
            return ok(obj("contactList", out));
        });
        s.on("contact/group/getList", req -> {
            if (req.user == null) return needLogin();
            JsonArray out = new JsonArray();
            for (JsonElement g : s.list("contactGroups", req.uid())) out.add(groupOut(s, req.uid(), g.getAsJsonObject()));
            return ok(obj("groupList", out));
        });
        s.on("contact/group/add", req -> {
            if (req.user == null) return needLogin();
            String name = req.p("name").trim();
            if (name.isEmpty()) return fail(3102, "请输入分组名称");
            if (name.length() > 12) return fail(3103, "分组名称不能超过12个字");
            for (JsonElement g : s.list("contactGroups", req.uid())) {
                if (str(g.getAsJsonObject(), "name").equals(name)) return fail(3104, "分组名称已存在");
            }
            JsonArray members = new JsonArray();
            for (String uid : req.p("contactUids").split(",")) {
                if (uid.trim().isEmpty()) continue;
                if (contact(s, req.uid(), uid.trim()) == null) return fail(3105, "只能添加自己的联系人");
                members.add(Long.parseLong(uid.trim()));
            }
            if (members.size() == 0) return fail(3106, "请至少选择一个联系人");
            long now = System.currentTimeMillis();
            JsonObject group = obj("id", s.ids.incrementAndGet(), "ownerId", req.uid(), "name", name,
                    "createTime", now, "updateTime", now, "members", members);
            s.list("contactGroups", req.uid()).add(group);
            return ok(obj("group", groupOut(s, req.uid(), group)));
        });
        s.on("contact/group/del", req -> {
            if (req.user == null) return needLogin();
            JsonArray groups = s.list("contactGroups", req.uid());
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).getAsJsonObject().get("id").getAsString().equals(req.p("groupId"))) {
                    groups.remove(i);
                    return ok(obj("success", true));
                }
            }
            return fail(3101, "分组不存在");
        });
        s.on("contact/addContact", req -> {
            if (req.user == null) return needLogin();
            JsonObject person = person(s, req.p("contactUid"));
            if (person == null) return fail(3107, "用户不存在");
            if (idOf(person) == req.uid()) return fail(3108, "不能添加自己");
            if (req.params.containsKey("groupId")) {
                JsonObject group = group(s, req.uid(), req.p("groupId"));
                if (group == null) return fail(3101, "分组不存在");
                if (contact(s, req.uid(), req.p("contactUid")) == null) return fail(3105, "只能添加自己的联系人");
                if (!members(group).contains(req.p("contactUid"))) group.getAsJsonArray("members").add(idOf(person));
                group.addProperty("updateTime", System.currentTimeMillis());
            } else {
                if (contact(s, req.uid(), req.p("contactUid")) != null) return fail(3109, "已经是联系人");
                addContact(s, req.uid(), person, SOURCE_APP);
            }
            return ok(obj("success", true));
        });
        s.on("contact/deleteContact", req -> {
            if (req.user == null) return needLogin();
            JsonArray contacts = s.list("contacts", req.uid());
            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i).getAsJsonObject().get("contactUid").getAsString().equals(req.p("contactUid"))) {
                    contacts.remove(i);
                    for (JsonElement g : s.list("contactGroups", req.uid())) {
                        JsonArray members = g.getAsJsonObject().getAsJsonArray("members");
                        for (int j = members.size() - 1; j >= 0; j--) {
                            if (members.get(j).getAsString().equals(req.p("contactUid"))) members.remove(j);
                        }
                    }
                    return ok(null);
                }
            }
            return fail(3110, "不是联系人");
        });
        s.on("contact/request", req -> {
            if (req.user == null) return needLogin();
            JsonObject person = person(s, req.p("contactUid"));
            if (person == null) return fail(3107, "用户不存在");
            if (idOf(person) == req.uid()) return fail(3108, "不能添加自己");
            if (contact(s, req.uid(), req.p("contactUid")) != null) return fail(3109, "已经是联系人");
            long now = System.currentTimeMillis();
            for (JsonElement r : s.list("contactRequests", 0)) {
                JsonObject old = r.getAsJsonObject();
                if (old.get("fromUid").getAsLong() == req.uid() && old.get("toUid").getAsLong() == idOf(person)
                        && old.get("state").getAsInt() == REQ_PENDING) {
                    old.addProperty("remark", req.p("requestRemark"));
                    old.addProperty("updateTime", now);
                    return ok(null);
                }
            }
            request(s, req.uid(), idOf(person), req.p("requestRemark"));
            return ok(null);
        });
        s.on("contact/getRequestList", req -> {
            if (req.user == null) return needLogin();
            JsonArray out = new JsonArray();
            JsonArray all = s.list("contactRequests", 0);
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject r = all.get(i).getAsJsonObject();
                boolean sent = r.get("fromUid").getAsLong() == req.uid();
                boolean received = r.get("toUid").getAsLong() == req.uid();
                if (!sent && !received) continue;
                JsonObject to = person(s, r.get("toUid").getAsString());
                JsonObject from = person(s, r.get("fromUid").getAsString());
                int state = r.get("state").getAsInt();
                int status = sent ? (state == REQ_PENDING ? 0 : state == REQ_ACCEPTED ? 1 : 2)
                        : (state == REQ_PENDING ? 10 : state == REQ_ACCEPTED ? 11 : 2);
                out.add(obj("id", r.get("id").getAsLong(), "uid", r.get("toUid").getAsLong(), "uidName", name(to),
                        "uidHead", head(to), "uidHead300", head(to), "requestUid", r.get("fromUid").getAsLong(),
                        "name", name(from), "requestUidHead", head(from), "requestUidHead300", head(from),
                        "requestRemark", str(r, "remark"), "status", status,
                        "createTime", r.get("createTime").getAsLong(), "updateTime", r.get("updateTime").getAsLong()));
            }
            return ok(obj("requestList", out));
        });
        s.on("contact/dealRequest", req -> {
            if (req.user == null) return needLogin();
            for (JsonElement e : s.list("contactRequests", 0)) {
                JsonObject r = e.getAsJsonObject();
                if (!r.get("id").getAsString().equals(req.p("requestId")) || r.get("toUid").getAsLong() != req.uid()) continue;
                if (r.get("state").getAsInt() != REQ_PENDING) return fail(3111, "该请求已处理");
                boolean accept = req.i("result", 0) == 1;
                r.addProperty("state", accept ? REQ_ACCEPTED : REQ_DENIED);
                r.addProperty("updateTime", System.currentTimeMillis());
                if (accept) {
                    JsonObject from = person(s, r.get("fromUid").getAsString());
                    JsonObject me = person(s, String.valueOf(req.uid()));
                    if (from != null && contact(s, req.uid(), r.get("fromUid").getAsString()) == null) {
                        addContact(s, req.uid(), from, SOURCE_APP);
                    }
                    if (from != null && contact(s, idOf(from), String.valueOf(req.uid())) == null) {
                        addContact(s, idOf(from), me, SOURCE_APP);
                    }
                }
                return ok(null);
            }
            return fail(3112, "请求不存在");
        });
        s.on("userinfo", req -> {
            if (req.user == null) return needLogin();
            JsonObject person = person(s, req.p("userId"));
            if (person == null) return fail(3107, "用户不存在");
            JsonObject c = contact(s, req.uid(), req.p("userId"));
            boolean isUser = person.has("userId");
            JsonObject info = obj("uid", idOf(person), "role", isUser ? ROLE_DRIVER : ROLE_OWNER, "userName", name(person),
                    "phone", str(person, "phone"), "idCardAuth", 0, "photoUrl", head(person), "stars", 0,
                    "isHonest", 0, "companyName", str(person, "companyName"), "companyAddr", "",
                    "companyLicenseAuth", 0, "joinAuth", 0, "vehicleAuth", 0,
                    "isContact", c != null ? 1 : 0, "contactSource", c != null ? c.get("source").getAsInt() : -1);
            if (isUser) {
                info.addProperty("vehicleLength", str(person, "carLength"));
                info.addProperty("vehicleType", str(person, "carType"));
                info.addProperty("vehicleCapacity", str(person, "carLoad"));
                info.addProperty("vehicleNumber", str(person, "carLicense"));
                JsonArray cities = s.list("commonCities", idOf(person));
                info.add("favoriteCities", cities);
            }
            return ok(obj("userInfo", info));
        });
        s.on("userinfo/queryUserInfos", req -> {
            if (req.user == null) return needLogin();
            JsonArray out = new JsonArray();
            for (String id : req.p("userIds").split(",")) {
                JsonObject person = person(s, id.trim());
                if (person == null) continue;
                out.add(obj("uid", idOf(person), "userName", name(person), "photoUrl", head(person),
                        "chatAccount", idOf(person) + CHAT_SUFFIX, "messageType", "chat_single",
                        "role", person.has("userId") ? "司机" : "货主"));
            }
            return ok(obj("data", out));
        });
        s.on("kpq/get_friend", req -> {
            if (req.user == null) return needLogin();
            JsonArray phoneBook = s.list("phoneBook", req.uid());
            JsonArray found = new JsonArray();
            JsonArray uploaded;
            try {
                uploaded = JsonParser.parseString(req.p("contactsListJson")).getAsJsonArray();
            } catch (RuntimeException e) {
                return fail(100, "通讯录格式不正确");
            }
            for (JsonElement e : uploaded) {
                JsonObject entry = e.getAsJsonObject();
                String phone = str(entry, "phone").replaceAll("[\\s-]", "");
                phoneBook.add(obj("name", str(entry, "name"), "phone", phone));
                JsonObject user = s.usersByPhone.get(phone);
                if (user == null || user.get("userId").getAsLong() == req.uid()) continue;
                if (contact(s, req.uid(), user.get("userId").getAsString()) == null) addContact(s, req.uid(), user, SOURCE_PHONE);
                if (!str(user, "kpqId").isEmpty()) {
                    found.add(obj("userId", user.get("userId").getAsLong(), "contactPhone", phone,
                            "contactName", str(entry, "name"), "kpqId", str(user, "kpqId")));
                }
            }
            return ok(obj("contactList", found));
        });
        s.on("contact/addContactKpq", req -> {
            if (req.user == null) return needLogin();
            for (JsonObject u : s.usersByPhone.values()) {
                if (!req.p("kpqId").isEmpty() && req.p("kpqId").equals(str(u, "kpqId"))) {
                    if (u.get("userId").getAsLong() == req.uid()) return fail(3108, "不能添加自己");
                    if (contact(s, req.uid(), u.get("userId").getAsString()) == null) addContact(s, req.uid(), u, SOURCE_APP);
                    return ok(obj("success", true));
                }
            }
            return fail(3107, "该卡友尚未注册");
        });
        s.on("loji/api/driver/shareWithPhone", req -> shareWithPhone(s, req));

        // ---- message box ----
        s.on("message/category", req -> {
            if (req.user == null) return needLogin();
            JsonArray messages = s.list("messages", req.uid());
            JsonArray out = new JsonArray();
            for (JsonElement c : s.seed.getAsJsonArray("messageCategories")) {
                JsonObject cat = c.getAsJsonObject();
                int unread = 0;
                JsonObject latest = null;
                for (JsonElement m : messages) {
                    JsonObject msg = m.getAsJsonObject();
                    if (!inCategory(cat, msg.get("type").getAsInt())) continue;
                    if (msg.get("status").getAsInt() == 0) unread++;
                    if (latest == null || msg.get("id").getAsLong() > latest.get("id").getAsLong()) latest = msg;
                }
                out.add(obj("messageType", str(cat, "messageType"), "userName", str(cat, "userName"),
                        "desc", latest == null ? "" : str(latest, "title"),
                        "createTime", latest == null ? 0 : latest.get("createTime").getAsLong(),
                        "unreadCount", unread, "uid", -1));
            }
            return ok(obj("data", out));
        });
        s.on(AccountRoutes.P2 + "message/list", req -> {
            if (req.user == null) return needLogin();
            long lastId = req.params.containsKey("id") ? Long.parseLong(req.p("id").trim()) : 0;
            int category = req.i("type", -1);
            JsonObject cat = null;
            for (JsonElement c : s.seed.getAsJsonArray("messageCategories")) {
                if (str(c.getAsJsonObject(), "messageType").equals(String.valueOf(category))) cat = c.getAsJsonObject();
            }
            JsonArray messages = s.list("messages", req.uid());
            JsonArray out = new JsonArray();
            for (int i = messages.size() - 1; i >= 0 && out.size() < PAGE_SIZE; i--) {
                JsonObject msg = messages.get(i).getAsJsonObject();
                if (lastId > 0 && msg.get("id").getAsLong() >= lastId) continue;
                if (category != -1 && (cat == null || !inCategory(cat, msg.get("type").getAsInt()))) continue;
                out.add(msg);
            }
            return ok(obj("data", out));
        });
        s.on(AccountRoutes.P2 + "message/update", req -> {
            if (req.user == null) return needLogin();
            Set<String> ids = new HashSet<String>();
            for (String id : req.p("ids").split(",")) ids.add(id.trim());
            int n = 0;
            for (JsonElement m : s.list("messages", req.uid())) {
                if (ids.contains(m.getAsJsonObject().get("id").getAsString())) {
                    m.getAsJsonObject().addProperty("status", 1);
                    n++;
                }
            }
            return ok(obj("count", n));
        });
    }

    /** Adds a message to the user's message box (type as MessageBoxActivityFragment opens it; ext a JSON string). */
    public static void notify(StandInServer s, long uid, int type, String title, String desc, String ext) {
        int operate = type == 303 ? 1 : (type == 601 || type == 602 || type == 603 || type == 604) ? 4 : 0;
        s.list("messages", uid).add(obj("id", s.ids.incrementAndGet(), "title", title, "desc", desc,
                "createTime", System.currentTimeMillis(), "status", 0, "operate", operate, "type", type, "ext", ext));
    }

    /** A pending request of fromUid to become toUid's contact (as contact/request keeps it). */
    public static void request(StandInServer s, long fromUid, long toUid, String remark) {
        long now = System.currentTimeMillis();
        s.list("contactRequests", 0).add(obj("id", s.ids.incrementAndGet(), "fromUid", fromUid, "toUid", toUid,
                "remark", remark, "state", REQ_PENDING, "createTime", now, "updateTime", now));
    }

    /** Invitation of a phone number (driver or owner) to the app: kept as a share record of the user. */
    static JsonObject shareWithPhone(StandInServer s, StandInServer.Req req) {
        if (req.user == null) return needLogin();
        String phone = req.p("userPhone").trim();
        if (!phone.matches("^1\\d{10}$")) return fail(2001, "手机号格式不正确");
        JsonObject me = AccountRoutes.userOf(s, req);
        if (phone.equals(str(me, "phone"))) return fail(3108, "不能邀请自己");
        if (s.usersByPhone.containsKey(phone)) return fail(2004, "该手机号已注册");
        JsonArray shares = s.list("shareRecords", req.uid());
        for (JsonElement e : shares) {
            if (str(e.getAsJsonObject(), "phone").equals(phone)) return ok(null);
        }
        shares.add(obj("phone", phone, "userType", req.i("userType", 1), "time", System.currentTimeMillis()));
        return ok(null);
    }

    static boolean inCategory(JsonObject cat, int type) {
        for (JsonElement t : cat.getAsJsonArray("types")) {
            if (t.getAsInt() == type) return true;
        }
        return false;
    }

    // ---- people and contacts ----

    /** A registered user by userId, or an owner of the seed by ownerId. */
    public static JsonObject person(StandInServer s, String id) {
        for (JsonObject u : s.usersByPhone.values()) {
            if (u.get("userId").getAsString().equals(id)) return u;
        }
        JsonArray owners = s.seed.getAsJsonArray("owners");
        if (owners != null) {
            for (JsonElement o : owners) {
                if (o.getAsJsonObject().get("ownerId").getAsString().equals(id)) return o.getAsJsonObject();
            }
        }
        return null;
    }

    static long idOf(JsonObject person) {
        return person.has("userId") ? person.get("userId").getAsLong() : person.get("ownerId").getAsLong();
    }

    static String name(JsonObject person) {
        return person == null ? "" : str(person, "name");
    }

    static String head(JsonObject person) {
        return person == null ? "" : str(person, "img");
    }

    static JsonObject contact(StandInServer s, long uid, String contactUid) {
        for (JsonElement c : s.list("contacts", uid)) {
            if (c.getAsJsonObject().get("contactUid").getAsString().equals(contactUid)) return c.getAsJsonObject();
        }
        return null;
    }

    public static void addContact(StandInServer s, long uid, JsonObject person, int source) {
        JsonObject me = person(s, String.valueOf(uid));
        String name = name(person).isEmpty() ? str(person, "phone") : name(person);
        s.list("contacts", uid).add(obj("id", s.ids.incrementAndGet(), "uid", uid, "uidRole", ROLE_DRIVER,
                "contactName", name, "contactUidHead", head(person), "contactUidHead300", head(person),
                "contactPhone", str(person, "phone"), "contactUidRole", person.has("userId") ? ROLE_DRIVER : ROLE_OWNER,
                "contactUid", idOf(person), "namePinyin", initials(name), "uidHead", head(me), "uidHead300", head(me),
                "updateTime", System.currentTimeMillis(), "phoneStatus", 0, "source", source, "requestUidRole", ROLE_DRIVER));
    }

    static JsonObject group(StandInServer s, long uid, String groupId) {
        for (JsonElement g : s.list("contactGroups", uid)) {
            if (g.getAsJsonObject().get("id").getAsString().equals(groupId)) return g.getAsJsonObject();
        }
        return null;
    }

    static Set<String> members(JsonObject group) {
        Set<String> out = new HashSet<String>();
        for (JsonElement m : group.getAsJsonArray("members")) out.add(m.getAsString());
        return out;
    }

    /** The group as the app's ContactGroup reads it; contactCount counts members that are still contacts. */
    static JsonObject groupOut(StandInServer s, long uid, JsonObject group) {
        int count = 0;
        for (String m : members(group)) {
            if (contact(s, uid, m) != null) count++;
        }
        return obj("id", group.get("id").getAsLong(), "ownerId", uid, "name", str(group, "name"), "contactCount", count,
                "createTime", group.get("createTime").getAsLong(), "updateTime", group.get("updateTime").getAsLong());
    }

    // ---- pinyin initials (the contacts list groups names by the first letter) ----

    private static final int[] GB_BOUNDS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] GB_LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
            'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    /** Pinyin initials of a name (first-level GB2312 characters by their code ranges; other letters kept). */
    static String initials(String name) {
        StringBuilder sb = new StringBuilder();
        Charset gb = Charset.forName("GB2312");
        for (char ch : name.toCharArray()) {
            if (ch < 128) {
                if (Character.isLetterOrDigit(ch)) sb.append(Character.toLowerCase(ch));
                continue;
            }
            byte[] b = String.valueOf(ch).getBytes(gb);
            if (b.length != 2) continue;
            int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
            for (int i = 0; i < GB_LETTERS.length; i++) {
                if (code >= GB_BOUNDS[i] && code < GB_BOUNDS[i + 1]) {
                    sb.append(GB_LETTERS[i]);
                    break;
                }
            }
        }
        return sb.toString();
    }
}
