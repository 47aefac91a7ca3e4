/*
 * Part of the backend stand-in: the driver's relations and cards. Friend and affiliation requests
 * (the new-friend count, the request list and accepting one), the contacts list (attached companies,
 * friends and invited phone numbers, and the driver's own card), invitations by phone, the profile
 * behind "my QR code", the saved business cards (list, search, delete) and the IM read counts.
 *
 * Requests to the driver are the seed's board_friend_requests (type FRIEND or COMPANY_INVITE,
 * status "pending" until accepted, then "ACCEPT"). Accepting a FRIEND request adds a record to
 * "friends"; accepting a COMPANY_INVITE attaches the driver to the company (its certified_drivers,
 * the companies the contacts list shows and driverprivate_drivercompanycertificate_path counts).
 */
package com.teldalix.server;

import static com.teldalix.server.BackendServer.all;
import static com.teldalix.server.BackendServer.newId;
import static com.teldalix.server.BackendServer.id;
import static com.teldalix.server.BackendServer.page;
import static com.teldalix.server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers route handlers on the BackendServer that read and write its in-memory arrays
 * (board_friend_requests, friends, invitations, business_cards, im_reads, board_companies).
 * Requests reach the driver through requests, newest first by comparing time_creation strings.
 * friendOf turns an agreed friends record into the other party's id, which both the contacts list
 * and the duplicate-invite check use. An invitation batch is checked in full before anything is
 * stored, so one bad or already-known phone stores none of it. The card list and the card search
 * share cards, which keeps only cards whose person and company both resolve, then sorts and pages
 * them.
 */
final class Relations {
    private Relations() {
    }

    static void register(final BackendServer s) {
        s.route("driverprivate_getnewmessagedetail_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            List<JsonObject> pending = new ArrayList<>();
            for (JsonObject r : requests(s, id(user))) {
                if ("pending".equals(str(r, "status"))) {
                    pending.add(r);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", pending.size());
            if (!pending.isEmpty()) {
                data.add("relation", relation(pending.get(0)));
            }
            return BackendServer.ok(data);
        });
        s.route("driverprivate_getnewfriends_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonArray data = new JsonArray();
            for (JsonObject r : page(requests(s, id(user)), req)) {
                JsonObject row = new JsonObject();
                JsonObject from = person(s, str(r, "user_id"));
                if (from != null) {
                    row.add("user", pick(from, "_id", "photo_url", "real_name"));
                }
                row.add("relation", relation(r));
                JsonObject company = s.find("board_companies", "_id", str(r, "company_id"));
                if (company != null) {
                    row.add("company", pick(company, "nick_name", "verify_phase"));
                }
                data.add(row);
            }
            return BackendServer.ok(data);
        });
        s.route("driverprivate_agreed_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject apply = null;
            for (JsonObject r : requests(s, id(user))) {
                if (str(r, "_id").equals(req.param("apply_id"))) {
                    apply = r;
                }
            }
            if (apply == null) {
                return BackendServer.err("apply_not_found");
            }
            if (!"pending".equals(str(apply, "status"))) {
                return BackendServer.err("apply_handled");
            }
            apply.addProperty("status", "ACCEPT");
            if ("COMPANY_INVITE".equals(str(apply, "type"))) {
                JsonObject company = s.find("board_companies", "_id", str(apply, "company_id"));
                company.getAsJsonArray("certified_drivers").add(id(user));
            } else {
                JsonObject friend = new JsonObject();
                friend.addProperty("_id", newId(s));
                friend.addProperty("user_id", str(apply, "user_id"));
                friend.addProperty("friend_id", id(user));
                friend.addProperty("status", "agreed");
                friend.addProperty("time_creation", Instant.now().toString());
                s.db.getAsJsonArray("friends").add(friend);
            }
            return BackendServer.ok(null);
        });
        s.route("driverprivate_linkman_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            String me = id(user);
            JsonArray companies = new JsonArray();
            for (JsonObject c : all(s, "board_companies")) {
                if (contains(c, "certified_drivers", me)) {
                    JsonObject row = new JsonObject();
                    row.add("company", pick(c, "_id", "nick_name", "full_name", "verify_phase"));
                    JsonObject admin = s.find("board_users", "_id", str(c, "admin_id"));
                    if (admin != null) {
                        row.add("user", pick(admin, "_id", "photo_url", "real_name"));
                    }
                    companies.add(row);
                }
            }
            JsonArray friends = new JsonArray();
            for (JsonObject f : all(s, "friends")) {
                JsonObject person = person(s, friendOf(f, me));
                if (person == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("online", true);
                row.add("user", card(s, person));
                JsonObject company = s.find("board_companies", "_id", str(person, "company_id"));
                if (company != null) {
                    row.add("company", pick(company, "nick_name", "full_name", "verify_phase"));
                }
                friends.add(row);
            }
            // Invited numbers stay "invited, not yet online" until their owner joins.
            for (JsonObject i : all(s, "invitations")) {
                if (me.equals(str(i, "driver_id"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("online", false);
                    row.add("user", pick(i, "_id", "real_name", "phone", "role"));
                    row.getAsJsonObject("user").addProperty("photo_url", "");
                    friends.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("company", companies);
            data.add("friends", friends);
            data.add("self", card(s, user));
            return BackendServer.ok(data);
        });
        s.route("post_driver_onephone", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            if (!Arrays.asList("TRAFFIC_DRIVER_PRIVATE", "TRAFFIC_ADMIN").contains(req.param("role"))) {
                return BackendServer.err("invalid_role");
            }
            JsonArray users;
            try {
                users = new JsonParser().parse(String.valueOf(req.param("users"))).getAsJsonArray();
            } catch (RuntimeException e) {
                return BackendServer.err("invalid_format");
            }
            List<JsonObject> invited = new ArrayList<>();
            for (JsonElement e : users) {
                JsonObject u = e.getAsJsonObject();
                String phone = str(u, "phone");
                if (!Account.validPhone(phone) || str(u, "real_name").isEmpty()) {
                    return BackendServer.err("invalid_format");
                }
                if (phone.equals(str(user, "phone")) || invitedOrFriend(s, id(user), phone)) {
                    return BackendServer.err("friend_exist");
                }
                JsonObject i = new JsonObject();
                i.addProperty("_id", newId(s));
                i.addProperty("driver_id", id(user));
                i.addProperty("real_name", str(u, "real_name"));
                i.addProperty("phone", phone);
                i.addProperty("role", req.param("role"));
                i.addProperty("friend_extend", req.param("friend_extend"));
                i.addProperty("type", req.param("type"));
                i.addProperty("time_creation", Instant.now().toString());
                invited.add(i);
            }
            if (invited.isEmpty()) {
                return BackendServer.err("invalid_format");
            }
            for (JsonObject i : invited) {
                s.db.getAsJsonArray("invitations").add(i);
            }
            return BackendServer.ok(null);
        });
        s.route("code_user", req -> {
            if (s.user(req) == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject who = s.find("users", "_id", String.valueOf(req.param("user_id")));
            if (who == null) {
                return BackendServer.err("user_not_exist");
            }
            JsonObject data = new JsonObject();
            data.add("user", pick(who, "_id", "photo_url", "real_name"));
            data.add("transport", who.has("transport") ? who.get("transport") : new JsonArray());
            return BackendServer.ok(data);
        });
        s.route("driverprivate_getbusinesscard_path", req -> cards(s, req, null));
        s.route("driverprivate_searchbusinesscard_path", req -> {
            String name = req.param("name");
            if (name == null || name.trim().isEmpty()) {
                return BackendServer.err("invalid_name");
            }
            return cards(s, req, name.trim());
        });
        s.route("driverprivate_deletebusinesscard_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonArray saved = s.db.getAsJsonArray("business_cards");
            for (int i = 0; i < saved.size(); i++) {
                JsonObject c = saved.get(i).getAsJsonObject();
                if (id(user).equals(str(c, "driver_id")) && str(c, "user_id").equals(req.param("user_id"))) {
                    saved.remove(i);
                    return BackendServer.ok(null);
                }
            }
            return BackendServer.err("card_not_found");
        });
        s.route("yunxin", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            int number;
            try {
                number = Integer.parseInt(String.valueOf(req.param("number")));
            } catch (NumberFormatException e) {
                return BackendServer.err("invalid_number");
            }
            String contact = String.valueOf(req.param("user_id"));
            JsonObject read = null;
            for (JsonObject r : all(s, "im_reads")) {
                if (id(user).equals(str(r, "user_id")) && contact.equals(str(r, "contact_id"))) {
                    read = r;
                }
            }
            if (read == null) {
                read = new JsonObject();
                read.addProperty("user_id", id(user));
                read.addProperty("contact_id", contact);
                read.addProperty("read", 0);
                s.db.getAsJsonArray("im_reads").add(read);
            }
            read.addProperty("read", read.get("read").getAsInt() + number);
            return BackendServer.ok(null);
        });
    }

    /** The saved cards of the given type, newest first, filtered by name when given, paged. */
    private static JsonObject cards(BackendServer s, BackendServer.Req req, String name) {
        JsonObject user = s.user(req);
        if (user == null) {
            return BackendServer.err("invalid_token");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : all(s, "business_cards")) {
            JsonObject person = s.find("board_users", "_id", str(c, "user_id"));
            JsonObject company = person == null ? null : s.find("board_companies", "_id", str(person, "company_id"));
            if (company == null || !id(user).equals(str(c, "driver_id")) || !str(c, "type").equals(req.param("type"))) {
                continue;
            }
            if (name == null || str(person, "real_name").contains(name)
                    || str(company, "nick_name").contains(name) || str(company, "full_name").contains(name)) {
                found.add(c);
            }
        }
        found.sort((a, b) -> str(b, "time_creation").compareTo(str(a, "time_creation")));
        JsonArray users = new JsonArray();
        JsonArray companies = new JsonArray();
        for (JsonObject c : page(found, req)) {
            JsonObject person = s.find("board_users", "_id", str(c, "user_id"));
            JsonObject company = s.find("board_companies", "_id", str(person, "company_id"));
            users.add(pick(person, "_id", "real_name", "photo_url", "phone"));
            JsonObject co = pick(company, "_id", "full_name", "des", "city", "district", "addr");
            co.add("province", company.has("province") ? company.get("province") : JsonNull.INSTANCE);
            companies.add(co);
        }
        JsonObject data = new JsonObject();
        data.add("user", users);
        data.add("company", companies);
        return BackendServer.ok(data);
    }

    /** Requests to the driver, newest first. */
    private static List<JsonObject> requests(BackendServer s, String me) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : all(s, "board_friend_requests")) {
            if (me.equals(str(r, "driver_id"))) {
                found.add(r);
            }
        }
        found.sort((a, b) -> str(b, "time_creation").compareTo(str(a, "time_creation")));
        return found;
    }

    private static JsonObject relation(JsonObject r) {
        return pick(r, "_id", "type", "status");
    }

    /** A person the driver deals with: an app user or a company's user. */
    private static JsonObject person(BackendServer s, String id) {
        JsonObject p = s.find("users", "_id", id);
        return p != null ? p : s.find("board_users", "_id", id);
    }

    /** What a business card shows of a person: the kinds of goods they carry as plain names. */
    private static JsonObject card(BackendServer s, JsonObject person) {
        JsonObject c = pick(person, "_id", "photo_url", "real_name", "role", "phone");
        if (person.has("post")) {
            c.add("post", person.get("post"));
        }
        JsonArray transport = new JsonArray();
        if (person.has("transport")) {
            for (JsonElement t : person.getAsJsonArray("transport")) {
                transport.add(t.isJsonObject() ? t.getAsJsonObject().get("chn") : t);
            }
        }
        c.add("transport", transport);
        return c;
    }

    private static boolean invitedOrFriend(BackendServer s, String me, String phone) {
        for (JsonObject i : all(s, "invitations")) {
            if (me.equals(str(i, "driver_id")) && phone.equals(str(i, "phone"))) {
                return true;
            }
        }
        for (JsonObject f : all(s, "friends")) {
            if (phone.equals(str(person(s, friendOf(f, me)), "phone"))) {
                return true;
            }
        }
        return false;
    }

    /** The other side of an agreed friendship of the driver, or null (Homepages keeps "friends": {user_id} asked {friend_id}). */
    private static String friendOf(JsonObject f, String me) {
        if (!"agreed".equals(str(f, "status"))) {
            return null;
        }
        return me.equals(str(f, "user_id")) ? str(f, "friend_id") : me.equals(str(f, "friend_id")) ? str(f, "user_id") : null;
    }

    /** The named fields of o, each as a string ("" when missing). */
    private static JsonObject pick(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            out.addProperty(f, str(o, f));
        }
        return out;
    }

    private static boolean contains(JsonObject o, String field, String value) {
        return o.has(field) && o.getAsJsonArray(field).contains(new JsonPrimitive(value));
    }

}
