/*
 * Part of the backend stand-in: sign-in by phone and SMS code, re-login by token, push
 * registration and the version check with its download.
 */
package com.teldalix.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class Account {
    private Account() {
    }

    static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** Where the version check's file is served; the app reads it only from the reply. */
    static final String DOWNLOAD_PATH = "/version/download/";

    static void register(final BackendServer s) {
        s.strings.put("version_download", DOWNLOAD_PATH);
        s.route("phone_exist", req -> {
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
            String code = String.format("%06d", s.random.nextInt(1000000));
            s.codes.put(phone, code);
            JsonObject data = new JsonObject();
            data.addProperty("code", code);
            return BackendServer.ok(data);
        });
        s.route("accountlogin_path", req -> {
            String phone = req.param("phone");
            String code = req.param("verify_code");
            if (code == null || !code.equals(s.codes.get(phone))) {
                return BackendServer.err("invalid_verify_code");
            }
            JsonObject user = s.find("users", "phone", phone);
            if (user == null) {
                return BackendServer.err("user_not_exist");
            }
            s.codes.remove(phone);
            return BackendServer.ok(session(s, user));
        });
        s.route("user_login", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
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
            data.addProperty("download", req.host + s.strings.get("version_download") + v.get("file").getAsString());
            data.addProperty("is_forced", v.get("is_forced").getAsInt());
            data.addProperty("alert", v.get("alert").getAsInt());
            data.addProperty("driver_version_dec", v.get("driver_version_dec").getAsString());
            return BackendServer.ok(data);
        });
        s.route("version_download", req -> {
            JsonObject v = s.db.getAsJsonObject("version");
            if (req.rest.length == 0 || !req.rest[0].equals(v.get("file").getAsString())) {
                return BackendServer.err("not_found");
            }
            return BackendServer.bytes("application/vnd.android.package-archive",
                    v.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** A log-in reply: a new token, the user, the user's transport kinds and admin_id when set. */
    private static JsonObject session(BackendServer s, JsonObject user) {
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
