/*
 * Part of the backend stand-in: sign-in by phone and SMS code, re-login by token, push
 * registration and the version check with its download; a driver's registration (code check,
 * account with its truck in "trucks", cargo kinds) and the reset of a forgotten password.
 */
package com.teldalix.server;

import static com.teldalix.server.BackendServer.newId;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;

/**
 * Registers the account routes on the server, each under the name of its path string, and works
 * only through the server's shared state. getcode_path puts a six-digit code in s.codes for the
 * phone; accountlogin_path, driver_register, check_code and forgetpassworld_path compare the
 * request's verify_code with it. session issues a token into s.tokens, and the routes that need a
 * signed-in user find that user again through s.user. register must run after the path strings are
 * loaded, because route refuses a name that has no string.
 */
final class Account {
    private Account() {
    }

    static boolean validPhone(String phone) {
        // Only an 11-digit string starting with 1 passes; null fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    /** Where the version check's file is served; the app reads it only from the reply. */
    static final String DOWNLOAD_PATH = "/version/download/";

    static void register(final BackendServer s) {
        // The entry has to exist before the version_download route is added below, since route
        // throws for an unknown name; version_check_version also reads it to build the download
        // URL.
        s.strings.put("version_download", DOWNLOAD_PATH);
        s.route("phone_exist", req -> {
            // The phone is the first path segment after the route's path, and a request without
            // one gets "", which fails the check.
            String phone = req.rest.length > 0 ? req.rest[0] : "";
            if (!validPhone(phone)) {
                return BackendServer.err("invalid_format");
            }
            JsonObject data = new JsonObject();
            data.addProperty("use", s.find("users", "phone", phone) != null);
            return BackendServer.ok(data);
        });
        s.route("getcode_path", req -> {
            String phone = req.rest.length > 0 ? req.rest[0] : "";
            if (!validPhone(phone)) {
                return BackendServer.err("invalid_format");
            }
            // A random number below one million padded to six digits, so 4217 becomes "004217". A
            // new code for the same phone replaces the earlier one, and the reply carries the code
            // itself.
            String code = String.format("%06d", s.random.nextInt(1000000));
            s.codes.put(phone, code);
            JsonObject data = new JsonObject();
            data.addProperty("code", code);
            return BackendServer.ok(data);
        });
        s.route("accountlogin_path", req -> {
            String phone = req.param("phone");
            String code = req.param("verify_code");
            // A missing phone looks up null, finds no code and fails here too.
            if (code == null || !code.equals(s.codes.get(phone))) {
                return BackendServer.err("invalid_verify_code");
            }
            JsonObject user = s.find("users", "phone", phone);
            if (user == null) {
                return BackendServer.err("user_not_exist");
            }
            // The code is removed only on success, so a user_not_exist reply leaves it usable for
            // a later registration.
            s.codes.remove(phone);
            return BackendServer.ok(session(s, user));
        });
        s.route("check_code", req -> {
            String code = req.param("verify_code");
            // Only compares and never removes the code; the data is a bare boolean.
            return BackendServer.ok(new JsonPrimitive(code != null && code.equals(s.codes.get(req.param("phone")))));
        });
        // The code stays valid: the app logs in with it once the cargo kinds are chosen.
        s.route("driver_register", req -> {
            String phone = req.param("phone");
            String code = req.param("verify_code");
            if (code == null || !code.equals(s.codes.get(phone))) {
                return BackendServer.err("invalid_verify_code");
            }
            // The duplicate-phone check runs after the code check, so a wrong code wins over
            // phone_exist.
            if (s.find("users", "phone", phone) != null) {
                return BackendServer.err("phone_exist");
            }
            // The user id is made before the truck so the truck's create_user_id can point at the
            // user added below.
            String id = newId(s);
            JsonObject truck = new JsonObject();
            truck.addProperty("_id", newId(s));
            truck.addProperty("number", req.param("number"));
            truck.addProperty("weight", req.param("weight"));
            truck.addProperty("create_user_id", id);
            truck.addProperty("is_default", true);
            truck.addProperty("time_creation", BackendServer.iso(System.currentTimeMillis()));
            s.db.getAsJsonArray("trucks").add(truck);
            JsonObject user = new JsonObject();
            user.addProperty("_id", id);
            user.addProperty("phone", phone);
            user.addProperty("role", "TRAFFIC_DRIVER_PRIVATE");
            user.addProperty("real_name", req.param("real_name"));
            user.addProperty("photo_url", "");
            user.addProperty("recommend", false);
            // Starts empty; post_driver_cargo fills it with the chosen cargo kinds.
            user.add("transport", new JsonArray());
            s.db.getAsJsonArray("users").add(user);
            return BackendServer.ok(session(s, user));
        });
        s.route("driver_cargo", req -> {
            if (s.user(req) == null) {
                return BackendServer.err("invalid_token");
            }
            return BackendServer.ok(s.db.getAsJsonArray("cargo_kinds"));
        });
        s.route("post_driver_cargo", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonArray chosen = new JsonArray();
            // transport is a comma-separated list of eng values. A missing parameter becomes the
            // text "null", which passes only if some kind has that eng, and a repeated value is
            // added twice.
            for (String eng : String.valueOf(req.param("transport")).split(",")) {
                JsonObject kind = s.find("cargo_kinds", "eng", eng);
                if (kind == null) {
                    // One unknown kind rejects the whole request; the user is untouched because
                    // the list is only stored after the loop.
                    return BackendServer.err("invalid_transport");
                }
                // A copy, so later changes to the user's list do not reach cargo_kinds.
                chosen.add(kind.deepCopy());
            }
            user.add("transport", chosen);
            return BackendServer.ok(null);
        });
        s.route("forgetpassworld_path", req -> {
            String phone = req.param("phone");
            String code = req.param("verify_code");
            if (code == null || !code.equals(s.codes.get(phone))) {
                return BackendServer.err("invalid_verify_code");
            }
            JsonObject user = s.find("users", "phone", phone);
            if (user == null) {
                return BackendServer.err("user_not_exist");
            }
            String password = String.valueOf(req.param("password"));
            // 6 to 16 letters and digits with at least one of each: "abc123" passes, "abcdef" and
            // "abc 123" fail. A missing password becomes "null", which has no digit and fails.
            if (!password.matches("(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}")) {
                return BackendServer.err("invalid_format");
            }
            // The code is consumed only once the new password is accepted, so a bad password can
            // be retried with the same code.
            s.codes.remove(phone);
            user.addProperty("password", password);
            return BackendServer.ok(null);
        });
        s.route("user_login", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            // The presented token is dropped before a new one is issued, so a later request with
            // the old token gets invalid_token.
            s.tokens.remove(req.token);
            return BackendServer.ok(session(s, user));
        });
        s.route("jiguangtuisongdenglu", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            user.addProperty("push_uuid", req.param("uuid"));
            user.addProperty("package_name", req.param("package_name"));
            return BackendServer.ok(null);
        });
        s.route("version_check_version", req -> {
            JsonObject v = s.db.getAsJsonObject("version");
            JsonObject data = new JsonObject();
            data.addProperty("version", v.get("version").getAsString());
            // An absolute URL: the request's own scheme and host, then DOWNLOAD_PATH, then the
            // stored file name.
            data.addProperty("download", req.host + s.strings.get("version_download") + v.get("file").getAsString());
            data.addProperty("is_forced", v.get("is_forced").getAsInt());
            data.addProperty("alert", v.get("alert").getAsInt());
            data.addProperty("driver_version_dec", v.get("driver_version_dec").getAsString());
            return BackendServer.ok(data);
        });
        s.route("version_download", req -> {
            JsonObject v = s.db.getAsJsonObject("version");
            // The file name after the download path must equal the stored one exactly.
            if (req.rest.length == 0 || !req.rest[0].equals(v.get("file").getAsString())) {
                return BackendServer.err("not_found");
            }
            return BackendServer.bytes("application/vnd.android.package-archive",
                    v.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** A log-in reply: a new token, the user, the user's transport kinds and admin_id when set. */
    private static JsonObject session(BackendServer s, JsonObject user) {
        // Copies only the six listed fields, so a stored password never reaches the reply; a
        // listed field the record lacks becomes JSON null.
        JsonObject data = new JsonObject();
        data.addProperty("token", s.newToken(user.get("_id").getAsString()));
        JsonObject u = new JsonObject();
        for (String field : new String[]{"_id", "phone", "role", "real_name", "photo_url", "recommend"}) {
            u.add(field, user.get(field));
        }
        data.add("user", u);
        data.add("transport", user.get("transport"));
        if (user.has("admin_id")) {
            data.add("admin_id", user.get("admin_id"));
        }
        return data;
    }
}
