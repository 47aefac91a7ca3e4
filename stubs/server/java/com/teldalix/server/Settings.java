/*
 * Part of the backend stand-in: the driver's own records as the "me" and settings screens keep
 * them. The driver info (profile, current truck and all trucks), profile and truck updates, the
 * uploaded pictures (kept in memory and served back under their URL), deleting them, the push
 * switch and the push log-out, the driver's cars (add, edit, set as current, delete), the lock of
 * the certified pictures, feedback, platform notices and system messages with their unread counts,
 * and a company's registration with its licence.
 *
 * State: "trucks" holds every driver's trucks (create_user_id; is_default marks the current one);
 * "uploads" who uploaded which file; "feedbacks" the opinions sent; "platform_notices" the
 * platform's notices (read_by: who has listed them); "messages" the system messages (theme,
 * target user, been_read). A registered company goes to "board_companies" and its admin to
 * "board_users".
 */
package com.teldalix.server;

import static com.teldalix.server.BackendServer.all;
import static com.teldalix.server.BackendServer.newId;
import static com.teldalix.server.BackendServer.id;
import static com.teldalix.server.BackendServer.page;
import static com.teldalix.server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Settings {
    /** Where uploaded files are served; the app reads the address only from the upload's reply. */
    static final String FILES_PATH = "/files/";
    /** Profile fields a profile update may set, each as sent. */
    private static final String[] PROFILE_FIELDS = {"real_name", "gender", "id_card_number", "photo_url",
            "jia_shi_zheng_url", "id_card_number_url", "id_card_number_back_url"};
    /** Truck fields a car's save may set, each as sent. */
    private static final String[] TRUCK_FIELDS = {"number", "type", "brand", "weight", "long", "che_tou_zhao_url",
            "xing_shi_zheng_url", "yun_ying_zheng_url", "trailer_licence"};
    private static final String[] THEMES = {"traffic_demand", "verify", "traffic_order", "company"};
    private static final String[] THEME_PATHS = {"driverprivate_qiangdanmessage_path", "driverprivate_renzhengmessage_path",
            "driverprivate_dingdanmessage_path", "driverprivate_neibumessage_path"};

    private Settings() {
    }

    static void register(final BackendServer s) {
        s.strings.put("uploaded_files", FILES_PATH);

        // The driver, the current truck (the default one, else the first) and all the driver's trucks.
        s.route("driverprivate_driverinfo_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject data = new JsonObject();
            data.add("user", profile(user));
            JsonArray all = new JsonArray();
            JsonObject current = null;
            for (JsonObject t : trucks(s, id(user))) {
                all.add(t);
                if (current == null || isDefault(t) && !isDefault(current)) {
                    current = t;
                }
            }
            if (current != null) {
                JsonObject truck = current.deepCopy();
                for (String f : TRUCK_FIELDS) {
                    if (!truck.has(f)) {
                        truck.addProperty(f, "");
                    }
                }
                data.add("truck", truck);
            }
            data.add("truckArr", all);
            return BackendServer.ok(data);
        });

        // Sets the profile fields sent; the phone changes only with a code (driverprivate_addmyline_path).
        s.route("driverprivate_updatetraffic_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            String gender = req.param("gender");
            JsonArray other = req.param("other_picture") == null ? null : array(req.param("other_picture"));
            if (gender != null && !gender.equals("MALE") && !gender.equals("FEMALE")
                    || req.param("other_picture") != null && other == null) {
                return BackendServer.err("invalid_format");
            }
            for (String f : PROFILE_FIELDS) {
                if (req.param(f) != null) {
                    user.addProperty(f, req.param(f));
                }
            }
            if (other != null) {
                user.add("other_picture", other);
            }
            return BackendServer.ok(null);
        });

        // Sets a truck's pictures.
        s.route("driverprivate_updatetrunk_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject truck = truck(s, id(user), req.param("truck_id"));
            if (truck == null) {
                return BackendServer.err("truck_not_exist");
            }
            for (String f : new String[]{"xing_shi_zheng_url", "che_tou_zhao_url", "yun_ying_zheng_url"}) {
                if (req.param(f) != null) {
                    truck.addProperty(f, req.param(f));
                }
            }
            return BackendServer.ok(null);
        });

        // Uploads: the multipart part "file" is kept; the reply's data is its address. A truck's
        // pictures carry the truck's id (or "null" for a car not saved yet) after the path.
        for (String path : new String[]{"driverprivate_uploadhead_path", "driverprivate_uploadjiashizheng_path",
                "driverprivate_uploadshenfenzhengleft_path", "driverprivate_uploadshenfenzhengright_path",
                "driverprivate_uploaduser_other", "driverprivate_uploadcheliang_path", "driverprivate_uploadxingshizheng_path",
                "driverprivate_uploadyunyingzheng_path"}) {
            s.route(path, req -> {
                JsonObject user = s.user(req);
                return user == null ? BackendServer.err("invalid_token") : upload(s, req, id(user));
            });
        }
        s.route("uploaded_files", req -> {
            byte[] file = req.rest.length == 0 ? null : s.files.get(req.rest[0]);
            return file == null ? BackendServer.err("not_found") : BackendServer.bytes("image/jpeg", file);
        });
        // Deletes the user's own uploads named in urls (a JSON array of addresses).
        s.route("driverprivate_file_delete", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonArray urls = array(req.param("urls"));
            if (urls == null) {
                return BackendServer.err("invalid_format");
            }
            for (JsonElement url : urls) {
                JsonObject upload = s.find("uploads", "url", url.getAsString());
                if (upload != null && id(user).equals(str(upload, "user_id"))) {
                    s.db.getAsJsonArray("uploads").remove(upload);
                    s.files.remove(str(upload, "_id"));
                }
            }
            return BackendServer.ok(null);
        });

        // The push switch is the user's "recommend" flag; the log-out drops the push registration.
        s.route("push_check_push_count", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject data = new JsonObject();
            data.addProperty("open", user.has("recommend") && user.get("recommend").getAsBoolean());
            return BackendServer.ok(data);
        });
        s.route("push_edit_push_count", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            user.addProperty("recommend", "true".equals(req.param("open")));
            return BackendServer.ok(null);
        });
        s.route("jiguangtuisongtuichu", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            user.remove("push_uuid");
            user.remove("package_name");
            return BackendServer.ok(null);
        });

        // Saves a car: a new one for an empty truck_id, the given one, or the current one when no
        // truck_id is sent. A length sent as "null" means none. The first car is the current one.
        s.route("driverprivate_drivermycaredit_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            String truckId = req.param("truck_id");
            List<JsonObject> mine = trucks(s, id(user));
            JsonObject truck;
            if ("".equals(truckId)) {
                truck = null;
            } else if (truckId != null) {
                truck = truck(s, id(user), truckId);
                if (truck == null) {
                    return BackendServer.err("truck_not_exist");
                }
            } else {
                truck = mine.isEmpty() ? null : current(mine);
            }
            if (truck == null && (isBlank(req.param("number")) || isBlank(req.param("weight")))) {
                return BackendServer.err("invalid_format");
            }
            if (truck == null) {
                truck = new JsonObject();
                truck.addProperty("_id", newId(s));
                truck.addProperty("create_user_id", id(user));
                truck.addProperty("is_default", mine.isEmpty());
                truck.addProperty("time_creation", BackendServer.iso(System.currentTimeMillis()));
                s.db.getAsJsonArray("trucks").add(truck);
            }
            for (String f : TRUCK_FIELDS) {
                if (req.param(f) != null) {
                    truck.addProperty(f, f.equals("long") && req.param(f).equals("null") ? "" : req.param(f));
                }
            }
            if ("true".equals(req.param("is_default"))) {
                for (JsonObject t : mine) {
                    t.addProperty("is_default", false);
                }
                truck.addProperty("is_default", true);
            }
            if (!isBlank(req.param("name"))) {
                user.addProperty("real_name", req.param("name"));
            }
            return BackendServer.ok(truck);
        });
        s.route("driverprivate_user_traffic_del_truck", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject truck = truck(s, id(user), req.param("truck_id"));
            if (truck == null) {
                return BackendServer.err("truck_not_exist");
            }
            s.db.getAsJsonArray("trucks").remove(truck);
            return BackendServer.ok(null);
        });

        // Locking keeps the certified pictures; unlocking ends the certification by the companies.
        s.route("driverprivate_locak_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            user.addProperty("verify_lock", "LOCK");
            JsonObject data = new JsonObject();
            data.addProperty("verify_lock", "LOCK");
            return BackendServer.ok(data);
        });
        s.route("driverprivate_unlocak_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            user.addProperty("verify_lock", "UNLOCK");
            for (JsonObject c : all(s, "board_companies")) {
                JsonArray certified = c.getAsJsonArray("certified_drivers");
                if (certified != null) {
                    certified.remove(new JsonPrimitive(id(user)));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("verify_lock", "UNLOCK");
            return BackendServer.ok(data);
        });

        s.route("driverprivate_feedback_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            String opinion = req.param("opinion");
            if (isBlank(opinion) || opinion.length() > 200) {
                return BackendServer.err("invalid_format");
            }
            JsonObject feedback = record(s, "feedbacks");
            feedback.addProperty("user_id", id(user));
            feedback.addProperty("opinion", opinion);
            feedback.addProperty("phone", String.valueOf(req.param("phone")));
            feedback.addProperty("userName", String.valueOf(req.param("userName")));
            return BackendServer.ok(null);
        });

        // Platform notices, newest first; listing them marks them read for the user.
        s.route("driverprivate_platformmessage_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            List<JsonObject> notices = all(s, "platform_notices");
            notices.sort((a, b) -> str(b, "time_creation").compareTo(str(a, "time_creation")));
            JsonArray data = new JsonArray();
            for (JsonObject n : notices) {
                JsonObject row = new JsonObject();
                for (String f : new String[]{"_id", "content", "time_creation"}) {
                    row.add(f, n.get(f));
                }
                data.add(row);
                if (!n.getAsJsonArray("read_by").contains(new JsonPrimitive(id(user)))) {
                    n.getAsJsonArray("read_by").add(id(user));
                }
            }
            return BackendServer.ok(data);
        });
        s.route("driverprivate_platformmessagecount_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            int n = 0;
            for (JsonObject notice : all(s, "platform_notices")) {
                if (!notice.getAsJsonArray("read_by").contains(new JsonPrimitive(id(user)))) {
                    n++;
                }
            }
            return BackendServer.ok(new JsonPrimitive(n));
        });

        // Unread system messages of the themes sent (a JSON array) for the target user.
        s.route("driverprivate_getmessagenotreadcount_path", req -> {
            JsonArray themes = array(req.param("theme"));
            if (themes == null || isBlank(req.param("target"))) {
                return BackendServer.err("invalid_format");
            }
            int n = 0;
            for (JsonObject m : all(s, "messages")) {
                if (req.param("target").equals(str(m, "target")) && themes.contains(m.get("theme"))
                        && !m.get("been_read").getAsBoolean()) {
                    n++;
                }
            }
            return BackendServer.ok(new JsonPrimitive(n));
        });
        // One theme's messages for <user id>/<page>, newest first.
        for (int i = 0; i < THEMES.length; i++) {
            final String theme = THEMES[i];
            s.route(THEME_PATHS[i], req -> {
                JsonObject user = s.user(req);
                if (user == null) {
                    return BackendServer.err("invalid_token");
                }
                if (req.rest.length < 2 || !req.rest[0].equals(id(user))) {
                    return BackendServer.err("invalid_format");
                }
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject m : all(s, "messages")) {
                    if (id(user).equals(str(m, "target")) && theme.equals(str(m, "theme"))) {
                        found.add(m);
                    }
                }
                found.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
                req.query.put("page", req.rest[1]);
                JsonArray data = new JsonArray();
                for (JsonObject m : page(found, req)) {
                    JsonObject row = new JsonObject();
                    for (String f : new String[]{"_id", "time", "msg", "been_read"}) {
                        row.add(f, m.get(f));
                    }
                    data.add(row);
                }
                return BackendServer.ok(data);
            });
        }
        s.route("driverprivate_setmessageread_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject m = req.rest.length == 0 ? null : s.find("messages", "_id", req.rest[0]);
            if (m == null || !id(user).equals(str(m, "target"))) {
                return BackendServer.err("message_not_exist");
            }
            m.addProperty("been_read", true);
            return BackendServer.ok(null);
        });
        // <theme>/<user id>: every message of the theme read.
        s.route("driverprivate_setmessageallread_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            if (req.rest.length < 2 || !req.rest[1].equals(id(user)) || !Arrays.asList(THEMES).contains(req.rest[0])) {
                return BackendServer.err("invalid_format");
            }
            for (JsonObject m : all(s, "messages")) {
                if (id(user).equals(str(m, "target")) && req.rest[0].equals(str(m, "theme"))) {
                    m.addProperty("been_read", true);
                }
            }
            return BackendServer.ok(null);
        });

        // A company's registration: its admin (the phone with its code) and the company, not yet
        // certified; the reply's token is the admin's, for the licence that follows.
        for (final String type : new String[]{"TRADE", "TRAFFIC"}) {
            s.route(type.toLowerCase() + "companyregist_path", req -> {
                String phone = req.param("phone");
                String code = req.param("verify_code");
                if (code == null || !code.equals(s.codes.get(phone))) {
                    return BackendServer.err("invalid_verify_code");
                }
                if (s.find("users", "phone", phone) != null || s.find("board_users", "phone", phone) != null) {
                    return BackendServer.err("phone_exist");
                }
                String password = String.valueOf(req.param("password"));
                if (!type.equals(req.param("type")) || isBlank(req.param("full_name")) || isBlank(req.param("real_name"))
                        || password.length() < 6 || password.length() > 16) {
                    return BackendServer.err("invalid_format");
                }
                s.codes.remove(phone);
                String adminId = newId(s);
                JsonObject company = new JsonObject();
                company.addProperty("_id", newId(s));
                company.addProperty("nick_name", "");
                company.addProperty("full_name", req.param("full_name"));
                company.addProperty("url_logo", "");
                company.addProperty("verify_phase", "NO");
                company.addProperty("province", "");
                company.addProperty("city", "");
                company.addProperty("des", "");
                company.add("transport", new JsonArray());
                company.addProperty("role", type + "_ADMIN");
                company.addProperty("admin_id", adminId);
                company.add("partner_drivers", new JsonArray());
                company.add("certified_drivers", new JsonArray());
                s.db.getAsJsonArray("board_companies").add(company);
                JsonObject admin = new JsonObject();
                admin.addProperty("_id", adminId);
                admin.addProperty("company_id", id(company));
                admin.addProperty("real_name", req.param("real_name"));
                admin.addProperty("phone", phone);
                admin.addProperty("role", type + "_ADMIN");
                admin.addProperty("photo_url", "");
                admin.addProperty("password", password);
                s.db.getAsJsonArray("board_users").add(admin);
                JsonObject data = new JsonObject();
                data.addProperty("token", s.newToken(adminId));
                return BackendServer.ok(data);
            });
            // The licence: the company's short name, registered capital and licence picture; the
            // company then waits for its certification.
            s.route(type.toLowerCase() + "license_path", req -> {
                JsonObject company = adminsCompany(s, req);
                if (company == null) {
                    return BackendServer.err("invalid_token");
                }
                if (!str(company, "role").startsWith(type)) {
                    return BackendServer.err("company_type_err");
                }
                if (isBlank(req.param("nickName")) || isBlank(req.param("currency")) || isBlank(req.param("licenseURL"))) {
                    return BackendServer.err("invalid_format");
                }
                company.addProperty("nick_name", req.param("nickName"));
                company.addProperty("currency", req.param("currency"));
                company.addProperty("license_url", req.param("licenseURL"));
                company.addProperty("verify_phase", "PROCESSING");
                return BackendServer.ok(null);
            });
        }
        // The licence picture, uploaded with the company admin's token.
        s.route("companyregist_path", req -> {
            JsonObject company = adminsCompany(s, req);
            return company == null ? BackendServer.err("invalid_token") : upload(s, req, str(company, "admin_id"));
        });
    }

    /**
     * The user as the profile screens read it: the pictures, ID number, gender and lock state
     * always present ("" or an empty list when not set).
     */
    static JsonObject profile(JsonObject user) {
        JsonObject out = user.deepCopy();
        for (String f : new String[]{"photo_url", "gender", "id_card_number", "id_card_number_url", "id_card_number_back_url",
                "jia_shi_zheng_url"}) {
            if (!out.has(f)) {
                out.addProperty(f, "");
            }
        }
        if (!out.has("verify_lock")) {
            out.addProperty("verify_lock", "UNLOCK");
        }
        if (!out.has("other_picture")) {
            out.add("other_picture", new JsonArray());
        }
        return out;
    }

    /** Keeps the request's "file" part and answers its address. */
    private static JsonObject upload(BackendServer s, BackendServer.Req req, String userId) {
        byte[] file = req.files.get("file");
        if (file == null || file.length == 0) {
            return BackendServer.err("no_file");
        }
        JsonObject upload = record(s, "uploads");
        upload.addProperty("user_id", userId);
        upload.addProperty("url", req.host + FILES_PATH + id(upload));
        s.files.put(id(upload), file);
        return BackendServer.ok(upload.get("url"));
    }

    /** The company whose admin the request's token was issued to. */
    private static JsonObject adminsCompany(BackendServer s, BackendServer.Req req) {
        String adminId = req.token == null ? null : s.tokens.get(req.token);
        JsonObject admin = adminId == null ? null : s.find("board_users", "_id", adminId);
        return admin == null ? null : s.find("board_companies", "_id", str(admin, "company_id"));
    }

    private static List<JsonObject> trucks(BackendServer s, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : all(s, "trucks")) {
            if (userId.equals(str(t, "create_user_id"))) {
                out.add(t);
            }
        }
        return out;
    }

    private static JsonObject truck(BackendServer s, String userId, String truckId) {
        for (JsonObject t : trucks(s, userId)) {
            if (id(t).equals(truckId)) {
                return t;
            }
        }
        return null;
    }

    private static JsonObject current(List<JsonObject> trucks) {
        for (JsonObject t : trucks) {
            if (isDefault(t)) {
                return t;
            }
        }
        return trucks.get(0);
    }

    private static boolean isDefault(JsonObject truck) {
        return truck.has("is_default") && truck.get("is_default").getAsBoolean();
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** A JSON array sent as a form field, or null. */
    private static JsonArray array(String json) {
        try {
            JsonElement e = json == null ? null : new JsonParser().parse(json);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Adds a new record with a fresh id and the time now to the collection. */
    private static JsonObject record(BackendServer s, String collection) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", newId(s));
        o.addProperty("time_creation", BackendServer.iso(System.currentTimeMillis()));
        s.db.getAsJsonArray(collection).add(o);
        return o;
    }

}
