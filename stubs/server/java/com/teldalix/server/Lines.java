/*
 * Part of the backend stand-in: the driver's plan list (plans waiting for dispatch), the driver's
 * own transport lines (publish, edit, delete, the list with its place filter and the goods demands
 * recommended for a line), the goods categories a line is published for (a tree: each level is
 * asked for by its parent's id), the driver's saved routes and start places kept on the user record,
 * and the province / city / county lists the address pickers load.
 *
 * Times in the seed's "plans" and "lines" may be written relative to the moment the state is first
 * read after a reset ("now+26h", "now-3d", "now+1d+2h"), so that deadlines stay ahead of the clock;
 * they are turned into ISO times in GMT (as the app's TimeUtils.GTMToLocal reads them) in place.
 */
package com.teldalix.server;

import static com.teldalix.server.BackendServer.id;
import static com.teldalix.server.BackendServer.page;
import static com.teldalix.server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Lines {
    private Lines() {
    }

    static void register(final BackendServer s) {
        s.route("provinces", req -> {
            if (s.user(req) == null) {
                return BackendServer.err("invalid_token");
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : s.db.getAsJsonArray("provinces")) {
                data.add(pick(e.getAsJsonObject(), "ProID", "name", "ProSort"));
            }
            return BackendServer.ok(data);
        });
        s.route("citys", req -> {
            if (s.user(req) == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject province = s.find("provinces", "name", nonNull(req.param("province")));
            if (province == null) {
                return BackendServer.err("province_not_found");
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : province.getAsJsonArray("cities")) {
                JsonObject city = pick(e.getAsJsonObject(), "CityID", "name");
                city.add("ProID", province.get("ProID"));
                city.add("CitySort", e.getAsJsonObject().get("CitySort"));
                data.add(city);
            }
            return BackendServer.ok(data);
        });
        s.route("county", req -> {
            if (s.user(req) == null) {
                return BackendServer.err("invalid_token");
            }
            String name = nonNull(req.param("city"));
            for (JsonElement p : s.db.getAsJsonArray("provinces")) {
                for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
                    JsonObject city = c.getAsJsonObject();
                    if (!city.get("name").getAsString().equals(name)) {
                        continue;
                    }
                    JsonArray data = new JsonArray();
                    for (JsonElement d : city.getAsJsonArray("counties")) {
                        JsonObject county = pick(d.getAsJsonObject(), "DisID", "name");
                        county.add("CityID", city.get("CityID"));
                        county.add("DisSort", d.getAsJsonObject().get("DisSort"));
                        data.add(county);
                    }
                    return BackendServer.ok(data);
                }
            }
            return BackendServer.err("city_not_found");
        });

        // The plans handed to the driver, by status ("ineffective": waiting for dispatch), newest first.
        s.route("driverprivate_getjihuaorder_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            String status = req.param("status");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.db.getAsJsonArray("plans")) {
                JsonObject plan = e.getAsJsonObject();
                if (plan.get("driver_id").getAsString().equals(id(user))
                        && (status == null || status.isEmpty() || plan.get("status").getAsString().equals(status))) {
                    found.add(plan);
                }
            }
            found.sort((a, b) -> b.get("time_creation").getAsString().compareTo(a.get("time_creation").getAsString()));
            JsonArray list = new JsonArray();
            for (JsonObject plan : page(found, req)) {
                JsonObject row = new JsonObject();
                row.add("demandInfo", planDemand(plan.getAsJsonObject("demandInfo")));
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", found.size());
            data.add("list", list);
            return BackendServer.ok(data);
        });

        // The user's own lines (scene "self"), of the line kind asked for (type), optionally only those
        // touching the chosen start / end places; newest first.
        s.route("mycircuit", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            String type = req.param("type");
            Place start = Place.of(req, "start_");
            Place end = Place.of(req, "end_");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.db.getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject();
                if (line.get("user_id").getAsString().equals(id(user))
                        && (type == null || type.isEmpty() || line.get("type").getAsString().equals(type))
                        && start.matches(line, "start_") && end.matches(line, "end_")) {
                    found.add(line);
                }
            }
            found.sort((a, b) -> b.get("time_creation").getAsString().compareTo(a.get("time_creation").getAsString()));
            JsonArray lines = new JsonArray();
            for (JsonObject line : page(found, req)) {
                lines.add(lineRow(line));
            }
            JsonObject data = new JsonObject();
            data.add("lines", lines);
            return BackendServer.ok(data);
        });

        // Publishes a line: places come as JSON arrays of names (one province a side), fares and
        // the note only when given.
        s.route("mycircuitfabuxianlu", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonArray startProvince = array(req.param("start_province"));
            JsonArray endProvince = array(req.param("end_province"));
            JsonArray categories = array(req.param("product_categories"));
            if (startProvince == null || startProvince.size() != 1 || endProvince == null || endProvince.size() != 1
                    || categories == null || categories.size() == 0) {
                return BackendServer.err("invalid_format");
            }
            JsonObject line = new JsonObject();
            line.addProperty("_id", String.format("%024x", new java.math.BigInteger(96, s.random)));
            line.addProperty("user_id", id(user));
            line.addProperty("type", nonNull(req.param("type")));
            line.addProperty("status", "effective");
            for (String side : new String[]{"start_", "end_"}) {
                line.add(side + "province", (side.equals("start_") ? startProvince : endProvince).get(0));
                line.add(side + "city", orEmpty(array(req.param(side + "city"))));
                line.add(side + "district", orEmpty(array(req.param(side + "district"))));
            }
            line.add("product_categories", categories);
            setTerms(line, req);
            line.addProperty("time_creation", "now");
            line.addProperty("time_modify", "now");
            BackendServer.resolveTimes(line);
            s.db.getAsJsonArray("lines").add(line);
            return BackendServer.ok(lineRow(line));
        });

        // Edits a line's fares, categories and note; a fare or note left out is cleared.
        s.route("mycircuubianjixianlu", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject line = s.find("lines", "_id", nonNull(req.param("line_id")));
            if (line == null || !line.get("user_id").getAsString().equals(id(user))) {
                return BackendServer.err("line_not_exist");
            }
            JsonArray categories = array(req.param("product_categories"));
            if (categories == null || categories.size() == 0) {
                return BackendServer.err("invalid_format");
            }
            line.add("product_categories", categories);
            setTerms(line, req);
            line.addProperty("time_modify", "now");
            BackendServer.resolveTimes(line);
            return BackendServer.ok(lineRow(line));
        });

        s.route("mycircuitdelete", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject line = s.find("lines", "_id", nonNull(req.param("line_id")));
            if (line == null || !line.get("user_id").getAsString().equals(id(user))) {
                return BackendServer.err("line_not_exist");
            }
            s.db.getAsJsonArray("lines").remove(line);
            return BackendServer.ok(null);
        });

        // One level of the goods categories: the children of PID (the top level for an empty PID).
        s.route("mycircuithuowu", req -> {
            if (s.user(req) == null) {
                return BackendServer.err("invalid_token");
            }
            String parent = nonNull(req.param("PID"));
            JsonArray data = new JsonArray();
            for (JsonElement e : s.db.getAsJsonArray("product_classes")) {
                if (str(e.getAsJsonObject(), "PID").equals(parent)) {
                    data.add(pick(e.getAsJsonObject(), "_id", "chn"));
                }
            }
            return BackendServer.ok(data);
        });

        // The user's record with the saved routes ("line": start and end province and city) and
        // start places ("company_addr": province and city), and the transport kinds (chn, eng).
        s.route("driverprivate_getline_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject data = new JsonObject();
            data.add("user", userView(user));
            data.add("transport", user.has("transport") ? user.get("transport") : new JsonArray());
            return BackendServer.ok(data);
        });

        // Replaces the saved routes and / or the start places with the lists sent (JSON arrays of
        // objects); a phone sent with its verify_code becomes the user's phone. Answers the
        // updated user record.
        s.route("driverprivate_addmyline_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            String phone = req.param("phone");
            if (phone != null) {
                if (req.param("verify_code") == null || !req.param("verify_code").equals(s.codes.get(phone))) {
                    return BackendServer.err("invalid_verify_code");
                }
                if (s.find("users", "phone", phone) != null) {
                    return BackendServer.err("phone_exist");
                }
                s.codes.remove(phone);
                user.addProperty("phone", phone);
            }
            for (String f : new String[]{"line", "company_addr"}) {
                if (req.param(f) == null) {
                    continue;
                }
                JsonArray list = array(req.param(f));
                if (list == null) {
                    return BackendServer.err("invalid_format");
                }
                user.add(f, list);
            }
            return BackendServer.ok(userView(user));
        });

        // Goods demands recommended for one of the user's lines (the line detail's list).
        s.route("mycircuittuijian", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject line = s.find("lines", "_id", nonNull(req.param("line_id")));
            if (line == null || !line.get("user_id").getAsString().equals(id(user))) {
                return BackendServer.err("line_not_exist");
            }
            return BackendServer.ok(recommend(s, line, id(user), req));
        });
    }

    /**
     * Open goods demands (the transport board's "board_demands", status "effective") that run on the
     * line: same start and end province, and a city the line lists (any city when it lists none).
     * Those of companies the driver is a partner of come under "relation", the others under "assign".
     */
    static JsonObject recommend(BackendServer s, JsonObject line, String me, BackendServer.Req req) {
        List<JsonObject> relation = new ArrayList<>();
        List<JsonObject> others = new ArrayList<>();
        JsonArray demands = s.db.has("board_demands") ? s.db.getAsJsonArray("board_demands") : new JsonArray();
        for (JsonElement e : demands) {
            JsonObject d = e.getAsJsonObject();
            if (!"effective".equals(str(d, "status")) || !onLine(d, line)) {
                continue;
            }
            JsonObject company = s.db.has("board_companies") ? s.find("board_companies", "_id", str(d, "demand_company_id")) : null;
            (company != null && has(company.getAsJsonArray("partner_drivers"), me) ? relation : others).add(d);
        }
        JsonObject data = new JsonObject();
        data.add("relation", section(s, relation, "demand", me, req));
        data.add("assign", section(s, others, "demands", me, req));
        return data;
    }

    private static JsonObject section(BackendServer s, List<JsonObject> found, String listName, String me, BackendServer.Req req) {
        found.sort((a, b) -> str(b, "time_creation").compareTo(str(a, "time_creation")));
        JsonArray rows = new JsonArray();
        double sum = 0;
        for (JsonObject d : found) {
            try {
                sum += Double.parseDouble(str(d, "price"));
            } catch (NumberFormatException e) {
                // no price: counts as 0
            }
        }
        for (JsonObject d : page(found, req)) {
            rows.add(demandRow(s, d, me));
        }
        JsonObject out = new JsonObject();
        out.add(listName, rows);
        out.addProperty("count", found.size());
        out.addProperty("average_price", new java.text.DecimalFormat("0.##").format(found.isEmpty() ? 0 : sum / found.size()));
        return out;
    }

    /** A board demand as the line detail reads it, with its company and the company's user filled in. */
    private static JsonObject demandRow(BackendServer s, JsonObject d, String me) {
        JsonObject row = new JsonObject();
        for (String f : DEMAND_FIELDS) {
            if (d.has(f)) {
                row.add(f, d.get(f));
            }
        }
        JsonArray takers = d.getAsJsonArray("takers");
        row.addProperty("count", String.valueOf(takers == null ? 0 : takers.size()));
        JsonObject c = s.db.has("board_companies") ? s.find("board_companies", "_id", str(d, "demand_company_id")) : null;
        if (c != null) {
            row.addProperty("demand_company_name", str(c, "full_name"));
            row.addProperty("company_province", str(c, "province"));
            row.addProperty("company_city", str(c, "city"));
            row.addProperty("verify_phase", str(c, "verify_phase"));
            row.addProperty("is_relation", has(c.getAsJsonArray("partner_drivers"), me));
        }
        JsonObject u = s.db.has("board_users") ? s.find("board_users", "_id", str(d, "demand_user_id")) : null;
        if (u != null) {
            row.addProperty("user_name", str(u, "real_name"));
            row.addProperty("user_phone", str(u, "phone"));
            row.addProperty("user_role", str(u, "role"));
            row.addProperty("user_photo", str(u, "photo_url"));
        }
        return row;
    }

    private static final String[] DEMAND_FIELDS = {"_id", "index", "demand_company_id", "demand_user_id",
            "send_province", "send_city", "send_district", "send_addr", "send_name", "send_phone", "send_loc",
            "receive_province", "receive_city", "receive_district", "receive_addr", "receive_name", "receive_phone",
            "receive_loc", "category_chn", "amount", "amount_remain", "demand_count", "price", "price_total", "tip_price",
            "product_categories", "products_replenish", "time_cost", "time_arrival", "time_validity", "time_creation",
            "payment_choice", "payment_method", "weigh_settlement_style", "appendix"};

    private static boolean onLine(JsonObject d, JsonObject line) {
        return str(d, "send_province").equals(str(line, "start_province"))
                && anyOrHas(line.getAsJsonArray("start_city"), str(d, "send_city"))
                && str(d, "receive_province").equals(str(line, "end_province"))
                && anyOrHas(line.getAsJsonArray("end_city"), str(d, "receive_city"));
    }

    private static boolean anyOrHas(JsonArray names, String name) {
        return names == null || names.size() == 0 || has(names, name);
    }

    private static boolean has(JsonArray names, String name) {
        if (names == null) {
            return false;
        }
        for (JsonElement n : names) {
            if (n.getAsString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    /** The demand fields of a plan that the plan list reads; plan_count is the number of trucks that took it. */
    static JsonObject planDemand(JsonObject demand) {
        JsonObject row = new JsonObject();
        for (String f : PLAN_FIELDS) {
            if (demand.has(f)) {
                row.add(f, demand.get(f));
            }
        }
        JsonArray takers = demand.getAsJsonArray("takers");
        row.addProperty("plan_count", String.valueOf(takers == null ? 0 : takers.size()));
        return row;
    }

    private static final String[] PLAN_FIELDS = {"_id", "index", "verify_phase", "company_province", "company_city",
            "demand_company_id", "demand_company_name", "company_name", "demand_user_id", "user_name", "user_photo",
            "user_role", "user_phone", "is_relation", "send_province", "send_city", "send_district", "send_addr",
            "send_name", "send_phone", "send_loc", "receive_province", "receive_city", "receive_district",
            "receive_addr", "receive_name", "receive_phone", "receive_loc", "material_chn", "amount", "amount_remain",
            "price", "price_total", "tip_price", "product_categories", "products_replenish", "time_depart",
            "time_arrival", "time_validity", "payment_choice", "payment_method", "weigh_settlement_style", "appendix"};

    /** A line as the line lists read it; a line without fares or note has no such fields. */
    static JsonObject lineRow(JsonObject line) {
        JsonObject row = pick(line, "_id", "user_id");
        for (String f : new String[]{"admin_id", "start_province", "start_city", "start_district", "end_province",
                "end_city", "end_district", "money", "unmoney", "appendix", "product_categories"}) {
            if (line.has(f)) {
                row.add(f, line.get(f));
            }
        }
        return row;
    }

    /** Fares and note of a publish or edit: each as sent, or none when left out. */
    private static void setTerms(JsonObject line, BackendServer.Req req) {
        for (String f : new String[]{"money", "unmoney", "appendix"}) {
            if (req.param(f) == null || req.param(f).isEmpty()) {
                line.remove(f);
            } else {
                line.addProperty(f, req.param(f));
            }
        }
    }

    /** The user record as the route and profile screens read it: saved routes and start places always present. */
    private static JsonObject userView(JsonObject user) {
        JsonObject out = Settings.profile(user);
        for (String f : new String[]{"line", "company_addr"}) {
            if (!out.has(f)) {
                out.add(f, new JsonArray());
            }
        }
        return out;
    }

    /** A JSON array sent as a form field, or null when absent or not an array. */
    private static JsonArray array(String json) {
        try {
            JsonElement e = json == null ? null : new JsonParser().parse(json);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonArray orEmpty(JsonArray a) {
        return a == null ? new JsonArray() : a;
    }

    /** A place filter as the app sends it: JSON arrays of province, city and district names. */
    static final class Place {
        final Set<String> provinces;
        final Set<String> cities;
        final Set<String> districts;

        private Place(Set<String> provinces, Set<String> cities, Set<String> districts) {
            this.provinces = provinces;
            this.cities = cities;
            this.districts = districts;
        }

        static Place of(BackendServer.Req req, String prefix) {
            return new Place(names(req.param(prefix + "province")), names(req.param(prefix + "city")),
                    names(req.param(prefix + "district")));
        }

        /**
         * Whether the line's side overlaps the chosen area: same province; a line naming no city
         * covers the whole province, one naming no district covers its whole cities.
         */
        boolean matches(JsonObject line, String prefix) {
            if (provinces.isEmpty()) {
                return true;
            }
            if (!provinces.contains(line.get(prefix + "province").getAsString())) {
                return false;
            }
            return overlaps(cities, line.getAsJsonArray(prefix + "city"))
                    && overlaps(districts, line.getAsJsonArray(prefix + "district"));
        }

        private static boolean overlaps(Set<String> chosen, JsonArray lineNames) {
            if (chosen.isEmpty() || lineNames.size() == 0) {
                return true;
            }
            for (JsonElement n : lineNames) {
                if (chosen.contains(n.getAsString())) {
                    return true;
                }
            }
            return false;
        }

        private static Set<String> names(String json) {
            Set<String> out = new HashSet<>();
            if (json == null || json.isEmpty()) {
                return out;
            }
            for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
                out.add(e.getAsString());
            }
            return out;
        }
    }

    private static JsonObject pick(JsonObject from, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            o.add(f, from.get(f));
        }
        return o;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
