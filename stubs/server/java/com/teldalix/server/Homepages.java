/*
 * Part of the backend stand-in: people's homepages. The homepage look-up (the viewed user's role,
 * counts, company, transport kinds, the driver's remark, and whether the driver may add them as a
 * friend or apply to join their company), a driver's own page (truck, lines, orders), the friend
 * and join requests the driver sends, deleting a friend and the remark the driver sets.
 *
 * State: "friends" holds friendships and the driver's pending friend requests ({user_id} asked
 * {friend_id}, status "agreed" or "pending"); "join_applies" the driver's requests to join a
 * company; "annotations" the remark one user keeps on another; "trucks" the drivers' trucks.
 */
package com.teldalix.server;

import static com.teldalix.server.BackendServer.all;
import static com.teldalix.server.BackendServer.id;
import static com.teldalix.server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Homepages {
    private Homepages() {
    }

    static void register(final BackendServer s) {
        s.route("driverprivate_getpersonalhomepagetype_path", req -> {
            JsonObject me = s.user(req);
            if (me == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject other = person(s, req.param("user_id"));
            if (other == null) {
                return BackendServer.err("user_not_exist");
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", joinable(s, id(me), other));
            if (!id(me).equals(id(other))) {
                JsonObject relation = friendship(s, id(me), id(other));
                data.addProperty("friend", relation == null ? "none" : str(relation, "status"));
            }
            return BackendServer.ok(data);
        });
        s.route("driverprivate_getpersonalhomepagedata_path", req -> {
            JsonObject me = s.user(req);
            if (me == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject other = person(s, req.param("user_id"));
            if (other == null) {
                return BackendServer.err("user_not_exist");
            }
            JsonObject data = new JsonObject();
            JsonObject user = new JsonObject();
            for (String field : new String[]{"_id", "real_name", "role", "phone", "photo_url"}) {
                user.addProperty(field, str(other, field));
            }
            data.add("user", user);
            JsonObject company = s.db.has("board_companies") ? s.find("board_companies", "_id", str(other, "company_id")) : null;
            JsonArray transport = new JsonArray();
            if (company != null) {
                JsonObject c = new JsonObject();
                for (String field : new String[]{"des", "province", "city"}) {
                    c.addProperty(field, str(company, field));
                }
                data.add("company", c);
                for (JsonElement kind : company.getAsJsonArray("transport")) {
                    JsonObject chn = new JsonObject();
                    chn.add("chn", kind);
                    transport.add(chn);
                }
            } else if (other.has("transport")) {
                transport = other.getAsJsonArray("transport");
            }
            data.add("transport", transport);
            data.add("count", counts(s, id(other)));
            JsonObject note = annotation(s, id(me), id(other));
            if (note != null) {
                JsonObject annotation = new JsonObject();
                annotation.addProperty("content", str(note, "content"));
                data.add("annotation", annotation);
            }
            if (!id(me).equals(id(other))) {
                data.addProperty("friend", String.valueOf(friendship(s, id(me), id(other)) == null));
            }
            return BackendServer.ok(data);
        });
        s.route("driverprivate_personalhomepage_path", req -> {
            if (s.user(req) == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject other = person(s, req.param("user_id"));
            if (other == null) {
                return BackendServer.err("user_not_exist");
            }
            String who = id(other);
            JsonObject data = new JsonObject();
            data.addProperty("user_id", who);
            data.addProperty("user_logo", str(other, "photo_url"));
            data.addProperty("real_name", str(other, "real_name"));
            JsonObject truck = null;
            for (JsonObject t : all(s, "trucks")) {
                if (who.equals(str(t, "create_user_id"))) {
                    truck = t;
                    break;
                }
            }
            data.addProperty("truck_num", str(truck, "number"));
            data.addProperty("truck_weight", str(truck, "weight"));
            if (truck != null) {
                data.addProperty("truck_type", str(truck, "type"));
                data.addProperty("truck_long", str(truck, "long"));
                data.addProperty("truck_brand", str(truck, "brand"));
                data.addProperty("truck_logo", str(truck, "che_tou_zhao_url"));
            }
            data.addProperty("line_count", String.valueOf(count(s, "lines", "user_id", who, null, null)));
            data.addProperty("order_count", String.valueOf(count(s, "board_orders", "driver_id", who, "step", "complete")));
            return BackendServer.ok(data);
        });
        s.route("user_friend", req -> {
            JsonObject me = s.user(req);
            if (me == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject other = person(s, req.param("user_id"));
            if (other == null || id(me).equals(id(other))) {
                return BackendServer.err("user_not_exist");
            }
            String company = req.param("status");
            boolean join = company != null && !company.isEmpty();
            boolean friend = "true".equals(req.param("friend"));
            if (!join && !friend) {
                return BackendServer.err("invalid_format");
            }
            if (join && !company.equals(str(other, "company_id"))) {
                return BackendServer.err("company_not_exist");
            }
            if (join && joinable(s, id(me), other).isEmpty() || friend && friendship(s, id(me), id(other)) != null) {
                return BackendServer.err("already_applied");
            }
            if (join) {
                JsonObject apply = record(s, "join_applies");
                apply.addProperty("driver_id", id(me));
                apply.addProperty("company_id", company);
                apply.addProperty("user_id", id(other));
                apply.addProperty("status", "pending");
            }
            if (friend) {
                JsonObject apply = record(s, "friends");
                apply.addProperty("user_id", id(me));
                apply.addProperty("friend_id", id(other));
                apply.addProperty("status", "pending");
            }
            return BackendServer.ok(null);
        });
        s.route("deletefriend", req -> {
            JsonObject me = s.user(req);
            if (me == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject relation = friendship(s, id(me), String.valueOf(req.param("user_id")));
            if (relation == null) {
                return BackendServer.err("not_friend");
            }
            s.db.getAsJsonArray("friends").remove(relation);
            return BackendServer.ok(null);
        });
        s.route("annotation_set_annotation", req -> {
            JsonObject me = s.user(req);
            if (me == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject other = person(s, req.param("user_id"));
            if (other == null) {
                return BackendServer.err("user_not_exist");
            }
            JsonObject note = annotation(s, id(me), id(other));
            if (note == null) {
                note = record(s, "annotations");
                note.addProperty("user_id", id(me));
                note.addProperty("friend_id", id(other));
            }
            note.addProperty("content", String.valueOf(req.param("content")));
            return BackendServer.ok(null);
        });
    }

    /** A driver account or a company's user, by id. */
    private static JsonObject person(BackendServer s, String userId) {
        for (String collection : new String[]{"users", "board_users"}) {
            for (JsonObject u : all(s, collection)) {
                if (str(u, "_id").equals(userId)) {
                    return u;
                }
            }
        }
        return null;
    }

    /** The id of the user's company when the driver may still apply to join it, else "". */
    private static String joinable(BackendServer s, String me, JsonObject other) {
        String company = str(other, "company_id");
        JsonObject c = company.isEmpty() ? null : s.find("board_companies", "_id", company);
        if (c == null) {
            return "";
        }
        for (JsonElement driver : c.getAsJsonArray("partner_drivers")) {
            if (driver.getAsString().equals(me)) {
                return "";
            }
        }
        for (JsonObject apply : all(s, "join_applies")) {
            if (me.equals(str(apply, "driver_id")) && company.equals(str(apply, "company_id")) && "pending".equals(str(apply, "status"))) {
                return "";
            }
        }
        return company;
    }

    /** A friendship of the two, or the driver's own pending request to the other. */
    private static JsonObject friendship(BackendServer s, String me, String other) {
        for (JsonObject f : all(s, "friends")) {
            boolean mine = me.equals(str(f, "user_id")) && other.equals(str(f, "friend_id"));
            boolean theirs = other.equals(str(f, "user_id")) && me.equals(str(f, "friend_id"));
            if (mine || theirs && "agreed".equals(str(f, "status"))) {
                return f;
            }
        }
        return null;
    }

    private static JsonObject annotation(BackendServer s, String me, String other) {
        for (JsonObject a : all(s, "annotations")) {
            if (me.equals(str(a, "user_id")) && other.equals(str(a, "friend_id"))) {
                return a;
            }
        }
        return null;
    }

    /** The counts of the homepage: demands on offer, orders waiting (DJ) and under way (JJ), lines. */
    private static JsonObject counts(BackendServer s, String who) {
        JsonObject count = new JsonObject();
        count.addProperty("DRIVER_DEMAND", String.valueOf(count(s, "board_demands", "demand_user_id", who, "status", "effective")));
        count.addProperty("DJ", String.valueOf(count(s, "board_orders", "demand_user_id", who, "step", "tip")));
        count.addProperty("JJ", String.valueOf(count(s, "board_orders", "demand_user_id", who, "step", "send")
                + count(s, "board_orders", "demand_user_id", who, "step", "receive")));
        count.addProperty("TRAFFIC_LINE", String.valueOf(count(s, "lines", "user_id", who, null, null)));
        return count;
    }

    private static int count(BackendServer s, String collection, String field, String value, String stateField, String state) {
        int n = 0;
        for (JsonObject o : all(s, collection)) {
            if (value.equals(str(o, field)) && (stateField == null || state.equals(str(o, stateField)))) {
                n++;
            }
        }
        return n;
    }

    /** Adds a new record with a fresh id and the time now to the collection. */
    private static JsonObject record(BackendServer s, String collection) {
        if (!s.db.has(collection)) {
            s.db.add(collection, new JsonArray());
        }
        JsonObject o = new JsonObject();
        o.addProperty("_id", String.format("%08x%016x", System.currentTimeMillis() / 1000, s.random.nextLong()));
        o.addProperty("time_creation", "now");
        BackendServer.resolveTimes(o);
        s.db.getAsJsonArray(collection).add(o);
        return o;
    }

}
