/*
 * Part of the backend stand-in: what an opened push notification fetches. driverprivate_get_one is
 * one goods demand by its id, as the transport detail screen reads it (the stored fields with its
 * company and the company's user filled in); a demand the server no longer has is an "err" reply.
 * An "order_detail" push fetches driverprivate_get_order_one (Orders).
 */
package com.teldalix.server;

import static com.teldalix.server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

final class Push {
    /** Stored fields of a demand that are state, not part of what the app reads. */
    private static final Set<String> INTERNAL = new HashSet<>(Arrays.asList("status", "assign_drivers", "takers"));

    private Push() {
    }

    static void register(final BackendServer s) {
        s.route("driverprivate_get_one", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject d = s.find("board_demands", "_id", String.valueOf(req.param("demand_id")));
            if (d == null) {
                return BackendServer.err("demand_not_exist");
            }
            JsonObject data = new JsonObject();
            for (String key : d.keySet()) {
                if (!INTERNAL.contains(key)) {
                    data.add(key, d.get(key).deepCopy());
                }
            }
            JsonObject c = s.find("board_companies", "_id", str(d, "demand_company_id"));
            if (c != null) {
                data.addProperty("demand_company_name", str(c, "full_name"));
                data.addProperty("company_province", str(c, "province"));
                data.addProperty("company_city", str(c, "city"));
                data.addProperty("verify_phase", str(c, "verify_phase"));
                data.addProperty("is_relation", contains(c.getAsJsonArray("partner_drivers"), BackendServer.id(user)));
            }
            JsonObject u = s.find("board_users", "_id", str(d, "demand_user_id"));
            if (u != null) {
                data.addProperty("user_name", str(u, "real_name"));
                data.addProperty("user_phone", str(u, "phone"));
                data.addProperty("user_role", str(u, "role"));
                data.addProperty("user_photo", str(u, "photo_url"));
            }
            return BackendServer.ok(data);
        });
    }

    private static boolean contains(JsonArray a, String value) {
        if (a != null) {
            for (JsonElement e : a) {
                if (e.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
