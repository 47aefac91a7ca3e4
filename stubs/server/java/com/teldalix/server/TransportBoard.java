/*
 * Part of the backend stand-in: the driver's transport board. Status counts and the list of each
 * status (new goods demands, plans awaiting dispatch, orders awaiting payment, loading, unloading,
 * completed), the partner companies of the logo strip, smart recommend (demands on the driver's
 * lines and certified logistics), the line filter, red cards offered by companies, and the company
 * and taker look-ups of the demand detail screens.
 */
package com.teldalix.server;

import static com.teldalix.server.BackendServer.all;
import static com.teldalix.server.BackendServer.id;
import static com.teldalix.server.BackendServer.page;
import static com.teldalix.server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.DecimalFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

final class TransportBoard {
    /** Rows per page of every paged list here; a page past the end is empty. */

    /** Stored fields of demands and orders that are state, not part of what the app reads. */
    private static final Set<String> INTERNAL = new HashSet<>(Arrays.asList(
            "status", "assign_drivers", "takers", "driver_id", "step"));

    private TransportBoard() {
    }

    static void register(final BackendServer s) {
        s.route("driverprivate_stat_c_driver_guide", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            if (!Arrays.asList("driver_demand", "driver_plan", "order_tip", "order_send", "order_receive", "order_complete")
                    .contains(req.param("sv"))) {
                return BackendServer.err("invalid_sv");
            }
            return BackendServer.ok(guide(s, req, user));
        });
        s.route("stat_c_driver_count", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            String me = id(user);
            JsonObject data = counts(s, me, null);
            JsonArray cards = new JsonArray();
            for (JsonObject card : all(s, "board_red_cards")) {
                if (me.equals(str(card, "driver_id")) && "offered".equals(str(card, "status")) && valid(card)) {
                    cards.add(cardReply(s, card));
                }
            }
            data.add("red_card_order", cards);
            return BackendServer.ok(data);
        });
        s.route("driverprivate_getrenzhengwuliu_path_new", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            return BackendServer.ok(recommend(s, req, user));
        });
        s.route("apply_relation_get_driver_friend", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            int friend = 0;
            for (JsonObject r : all(s, "board_friend_requests")) {
                if (id(user).equals(str(r, "driver_id")) && "pending".equals(str(r, "status"))) {
                    friend++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("friend", friend);
            return BackendServer.ok(data);
        });
        s.route("driverprivate_drivercompanycertificate_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            int n = 0;
            for (JsonObject c : all(s, "board_companies")) {
                if (contains(c, "certified_drivers", id(user))) {
                    n++;
                }
            }
            return BackendServer.ok(new JsonPrimitive(n));
        });
        s.route("driverprivate_getpartner_path", req -> {
            if ("account".equals(req.port)) {
                return Home.partners(s, req);
            }
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            String me = id(user);
            List<JsonObject> partners = new ArrayList<>();
            for (JsonObject c : all(s, "board_companies")) {
                if (contains(c, "partner_drivers", me)) {
                    partners.add(c);
                }
            }
            JsonArray lists = new JsonArray();
            for (JsonObject c : page(partners, req)) {
                JsonObject row = new JsonObject();
                row.addProperty("_id", str(c, "_id"));
                row.addProperty("nick_name", str(c, "nick_name"));
                row.addProperty("url_logo", str(c, "url_logo"));
                row.addProperty("verify_phase", str(c, "verify_phase"));
                int count = 0;
                for (JsonObject d : all(s, "board_demands")) {
                    if (str(c, "_id").equals(str(d, "demand_company_id")) && "effective".equals(str(d, "status"))) {
                        count++;
                    }
                }
                row.addProperty("count", count);
                lists.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("lists", lists);
            return BackendServer.ok(data);
        });
        s.route("user_open_push_count", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            if (req.param("user_id") != null && !id(user).equals(req.param("user_id"))) {
                return BackendServer.err("user_not_match");
            }
            if (!"driver_traffic".equals(req.param("type"))) {
                return BackendServer.err("invalid_type");
            }
            user.addProperty("recommend", true);
            return BackendServer.ok(null);
        });
        s.route("line_c_driver_list_demand", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            List<JsonObject> mine = lines(s, id(user), null);
            JsonArray out = new JsonArray();
            for (JsonObject line : page(mine, req)) {
                JsonObject row = new JsonObject();
                for (String f : new String[]{"_id", "user_id", "admin_id", "start_province", "start_city", "start_district",
                        "end_province", "end_city", "end_district", "money", "unmoney", "appendix", "product_categories"}) {
                    if (line.has(f)) {
                        row.add(f, line.get(f));
                    }
                }
                // What the line would bring: open demands on it and their average price, and on the way back.
                List<JsonObject> go = openDemands(s, line, false);
                row.addProperty("assign_demand", String.valueOf(go.size()));
                row.addProperty("goToPrice", averagePrice(go));
                row.addProperty("goBackPrice", averagePrice(openDemands(s, line, true)));
                out.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", mine.size());
            data.add("lines", out);
            return BackendServer.ok(data);
        });
        s.route("red_card_order_c_get_one", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            String company = req.param("company_id");
            JsonObject found = null;
            for (JsonObject card : all(s, "board_red_cards")) {
                if (id(user).equals(str(card, "driver_id")) && company != null && company.equals(str(card, "company_id")) && valid(card)) {
                    if ("offered".equals(str(card, "status"))) {
                        card.addProperty("status", "claimed");
                        card.addProperty("time_claim", Instant.now().toString());
                    }
                    if ("claimed".equals(str(card, "status"))) {
                        found = card;
                        break;
                    }
                }
            }
            return BackendServer.ok(found == null ? new JsonObject() : cardReply(s, found));
        });
        s.route("red_card_order_c_get_list", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonArray lists = new JsonArray();
            for (JsonObject card : all(s, "board_red_cards")) {
                if (id(user).equals(str(card, "driver_id")) && "claimed".equals(str(card, "status")) && valid(card)) {
                    JsonObject row = new JsonObject();
                    row.add("money_remain", card.get("money_remain"));
                    row.add("time_validity", card.get("time_validity"));
                    row.add("time_creation", card.get("time_creation"));
                    JsonObject c = s.find("board_companies", "_id", str(card, "company_id"));
                    if (c != null) {
                        row.addProperty("company_name", str(c, "full_name"));
                    }
                    lists.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("lists", lists);
            return BackendServer.ok(data);
        });
        s.route("post_driver_logistics", req -> {
            // The detail screens show an error reply's "err" text.
            JsonObject user = s.user(req);
            if (user == null) {
                return logisticsErr("invalid_token");
            }
            JsonObject c = s.find("board_companies", "_id", String.valueOf(req.param("company_id")));
            if (c == null) {
                return logisticsErr("company_not_exist");
            }
            JsonObject company = new JsonObject();
            for (String f : new String[]{"nick_name", "verify_phase", "des", "url_logo"}) {
                company.add(f, c.get(f));
            }
            int demands = 0;
            Set<String> routes = new HashSet<>();
            for (JsonObject d : all(s, "board_demands")) {
                if (str(c, "_id").equals(str(d, "demand_company_id"))) {
                    routes.add(str(d, "send_city") + ">" + str(d, "receive_city"));
                    if ("effective".equals(str(d, "status"))) {
                        demands++;
                    }
                }
            }
            JsonObject count = new JsonObject();
            count.addProperty("traffic_driver_demand", String.valueOf(demands));
            count.addProperty("traffic_line", String.valueOf(routes.size()));
            JsonObject data = new JsonObject();
            data.add("company", company);
            data.add("count", count);
            data.add("transport", c.get("transport"));
            return BackendServer.ok(data);
        });
        s.route("driverprivate_yijiedancar_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            String demandId = String.valueOf(req.param("demand_id"));
            JsonObject demand = s.find("board_demands", "_id", demandId);
            if (demand == null) {
                for (JsonObject plan : plans(s)) {
                    JsonObject info = plan.getAsJsonObject("demandInfo");
                    if (info != null && demandId.equals(str(info, "_id"))) {
                        demand = info;
                        break;
                    }
                }
            }
            if (demand == null) {
                return BackendServer.err("demand_not_exist");
            }
            JsonObject data = new JsonObject();
            data.add("assign", takers(demand, "assign"));
            data.add("loot", takers(demand, "loot"));
            return BackendServer.ok(data);
        });
    }

    private static JsonObject logisticsErr(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "err");
        o.addProperty("err", msg);
        return o;
    }

    /** stat_c_driver_guide: the counts, one page of the status sv, and for new goods the other demands of partners. */
    private static JsonObject guide(BackendServer s, BackendServer.Req req, JsonObject user) {
        String me = id(user);
        String sv = String.valueOf(req.param("sv"));
        String company = req.param("search_company");
        if (company != null && company.isEmpty()) {
            company = null;
        }
        final String byCompany = company;
        JsonObject data = counts(s, me, byCompany);
        JsonArray lists = new JsonArray();
        switch (sv) {
            case "driver_demand": {
                List<JsonObject> lines = lineFilter(s, me, req.param("line_id"));
                Predicate<JsonObject> shown = d -> (byCompany == null || byCompany.equals(str(d, "demand_company_id")))
                        && (lines == null || onLines(d, lines));
                List<JsonObject> assigned = new ArrayList<>();
                List<JsonObject> others = new ArrayList<>();
                for (JsonObject d : newestFirst(all(s, "board_demands"))) {
                    if (!shown.test(d)) {
                        continue;
                    }
                    if (contains(d, "assign_drivers", me)) {
                        assigned.add(d);
                    } else if ("effective".equals(str(d, "status")) && partner(s, str(d, "demand_company_id"), me)) {
                        others.add(d);
                    }
                }
                for (JsonObject d : page(assigned, req)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("status", str(d, "status"));
                    row.add("demandInfo", demandReply(s, d, me));
                    lists.add(row);
                }
                JsonArray dynamic = new JsonArray();
                for (JsonObject d : page(others, req)) {
                    dynamic.add(demandReply(s, d, me));
                }
                JsonObject demandDynamic = new JsonObject();
                demandDynamic.add("lists", dynamic);
                data.add("demandDynamic", demandDynamic);
                break;
            }
            case "driver_plan": {
                List<JsonObject> plans = new ArrayList<>();
                for (JsonObject p : plans(s)) {
                    JsonObject info = p.getAsJsonObject("demandInfo");
                    if (me.equals(str(p, "driver_id")) && info != null
                            && (byCompany == null || byCompany.equals(str(info, "demand_company_id")))) {
                        plans.add(p);
                    }
                }
                plans.sort(Comparator.comparing((JsonObject p) -> str(p.getAsJsonObject("demandInfo"), "time_creation")).reversed());
                for (JsonObject p : page(plans, req)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("status", str(p, "status"));
                    row.add("demandInfo", demandReply(s, p.getAsJsonObject("demandInfo"), me));
                    lists.add(row);
                }
                break;
            }
            case "order_tip":
            case "order_send":
            case "order_receive":
            case "order_complete": {
                String step = sv.substring("order_".length());
                List<JsonObject> orders = new ArrayList<>();
                for (JsonObject o : newestFirst(all(s, "board_orders"))) {
                    if (me.equals(str(o, "driver_id")) && step.equals(str(o, "step"))
                            && (byCompany == null || byCompany.equals(str(o, "demand_company_id")))) {
                        orders.add(o);
                    }
                }
                for (JsonObject o : page(orders, req)) {
                    lists.add(orderReply(s, o));
                }
                break;
            }
            default:
                break;
        }
        data.add("lists", lists);
        return data;
    }

    /** Smart recommend: nothing until the driver opened it; then demands on the driver's lines and certified logistics there. */
    private static JsonObject recommend(BackendServer s, BackendServer.Req req, JsonObject user) {
        String me = id(user);
        JsonObject data = new JsonObject();
        JsonArray demand = new JsonArray();
        JsonArray logistics = new JsonArray();
        int effective = 0;
        int ineffective = 0;
        int complete = 0;
        int cancelled = 0;
        if (user.has("recommend") && user.get("recommend").getAsBoolean()) {
            List<JsonObject> lines = lineFilter(s, me, req.param("line_id"));
            if (lines == null) {
                lines = lines(s, me, null);
            }
            List<JsonObject> matched = new ArrayList<>();
            for (JsonObject d : newestFirst(all(s, "board_demands"))) {
                if (onLines(d, lines)) {
                    matched.add(d);
                    switch (str(d, "status")) {
                        case "effective":
                            effective++;
                            break;
                        case "ineffective":
                            ineffective++;
                            break;
                        case "complete":
                            complete++;
                            break;
                        case "cancelled":
                            cancelled++;
                            break;
                        default:
                            break;
                    }
                }
            }
            for (JsonObject d : page(matched, req)) {
                JsonObject row = demandReply(s, d, me);
                row.addProperty("status", str(d, "status"));
                demand.add(row);
            }
            Set<String> provinces = new LinkedHashSet<>();
            for (JsonObject line : lines) {
                provinces.add(str(line, "start_province"));
                provinces.add(str(line, "end_province"));
            }
            for (JsonObject c : all(s, "board_companies")) {
                if (str(c, "role").startsWith("TRAFFIC") && "SUCCESS".equals(str(c, "verify_phase")) && c.has("service_provinces")) {
                    boolean serves = false;
                    for (JsonElement p : c.getAsJsonArray("service_provinces")) {
                        serves |= provinces.contains(p.getAsString());
                    }
                    JsonObject admin = s.find("board_users", "_id", str(c, "admin_id"));
                    if (serves && admin != null) {
                        JsonObject row = new JsonObject();
                        row.addProperty("_id", str(admin, "_id"));
                        row.addProperty("real_name", str(admin, "real_name"));
                        row.addProperty("photo_url", str(admin, "photo_url"));
                        row.addProperty("phone", str(admin, "phone"));
                        row.addProperty("role", str(admin, "role"));
                        row.addProperty("company_name", str(c, "full_name"));
                        logistics.add(row);
                    }
                }
            }
        }
        data.add("demand", demand);
        data.add("push_pass_info", logistics);
        data.addProperty("effective", effective);
        data.addProperty("ineffective", ineffective);
        data.addProperty("complete", complete);
        data.addProperty("cancelled", cancelled);
        return data;
    }

    /** The six tab counts of the driver, of one company when given. */
    private static JsonObject counts(BackendServer s, String me, String company) {
        int demand = 0;
        for (JsonObject d : all(s, "board_demands")) {
            if (contains(d, "assign_drivers", me) && "effective".equals(str(d, "status"))
                    && (company == null || company.equals(str(d, "demand_company_id")))) {
                demand++;
            }
        }
        int plan = 0;
        for (JsonObject p : plans(s)) {
            JsonObject info = p.getAsJsonObject("demandInfo");
            if (me.equals(str(p, "driver_id")) && info != null && (company == null || company.equals(str(info, "demand_company_id")))) {
                plan++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("driver_demand", demand);
        data.addProperty("driver_plan", plan);
        for (String step : new String[]{"tip", "send", "receive", "complete"}) {
            int n = 0;
            for (JsonObject o : all(s, "board_orders")) {
                if (me.equals(str(o, "driver_id")) && step.equals(str(o, "step"))
                        && (company == null || company.equals(str(o, "demand_company_id")))) {
                    n++;
                }
            }
            data.addProperty("order_" + step, n);
        }
        return data;
    }

    /** A demand as the app reads it: the stored fields, with its company and the company's user filled in. */
    static JsonObject demandReply(BackendServer s, JsonObject d, String me) {
        JsonObject row = copy(d);
        JsonObject c = s.find("board_companies", "_id", str(d, "demand_company_id"));
        if (c != null) {
            row.addProperty("demand_company_name", str(c, "full_name"));
            row.addProperty("company_province", str(c, "province"));
            row.addProperty("company_city", str(c, "city"));
            row.addProperty("verify_phase", str(c, "verify_phase"));
            row.addProperty("is_relation", contains(c, "partner_drivers", me));
        }
        JsonObject u = s.find("board_users", "_id", str(d, "demand_user_id"));
        if (u != null) {
            row.addProperty("user_name", str(u, "real_name"));
            row.addProperty("user_phone", str(u, "phone"));
            row.addProperty("user_role", str(u, "role"));
            row.addProperty("user_photo", str(u, "photo_url"));
        }
        return row;
    }

    /** An order as the app reads it: the stored fields, with the company and its user filled in. */
    private static JsonObject orderReply(BackendServer s, JsonObject o) {
        JsonObject row = copy(o);
        JsonObject c = s.find("board_companies", "_id", str(o, "demand_company_id"));
        if (c != null) {
            row.addProperty("company_name", str(c, "full_name"));
            row.addProperty("user_logo", str(c, "url_logo"));
            row.addProperty("verify_phase", str(c, "verify_phase"));
        }
        JsonObject u = s.find("board_users", "_id", str(o, "demand_user_id"));
        if (u != null) {
            row.addProperty("user_name", str(u, "real_name"));
            row.addProperty("user_photo", str(u, "photo_url"));
        }
        return row;
    }

    private static JsonObject cardReply(BackendServer s, JsonObject card) {
        JsonObject row = new JsonObject();
        row.addProperty("send_company_id", str(card, "company_id"));
        JsonObject c = s.find("board_companies", "_id", str(card, "company_id"));
        row.addProperty("send_company_name", c == null ? "" : str(c, "full_name"));
        row.add("money_remain", card.get("money_remain"));
        row.add("time_validity", card.get("time_validity"));
        row.add("time_creation", card.get("time_creation"));
        return row;
    }

    private static JsonObject takers(JsonObject demand, String scene) {
        JsonArray lists = new JsonArray();
        double taken = 0;
        if (demand.has("takers")) {
            for (JsonElement e : demand.getAsJsonArray("takers")) {
                JsonObject t = e.getAsJsonObject();
                if (!scene.equals(str(t, "scene"))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String f : new String[]{"status", "user_id", "truck_long", "truck_weight", "truck_type", "truck_logo", "truck_num"}) {
                    if (t.has(f)) {
                        row.add(f, t.get(f));
                    }
                }
                lists.add(row);
                taken += number(t, "amount");
            }
        }
        double amount = number(demand, "amount");
        JsonObject out = new JsonObject();
        out.addProperty("ratio", new DecimalFormat("0.###").format(amount > 0 ? taken / amount : 0));
        out.addProperty("amount_remain", demand.has("amount_remain") ? str(demand, "amount_remain") : "0");
        out.add("lists", lists);
        return out;
    }

    /** The caller's lines: all of them, or those whose ids the JSON array line_id names (null when it names none). */
    private static List<JsonObject> lineFilter(BackendServer s, String me, String lineIds) {
        if (lineIds == null || lineIds.trim().isEmpty()) {
            return null;
        }
        Set<String> ids = new HashSet<>();
        try {
            for (JsonElement e : new JsonParser().parse(lineIds).getAsJsonArray()) {
                ids.add(e.getAsString());
            }
        } catch (RuntimeException e) {
            ids.add(lineIds);
        }
        return lines(s, me, ids);
    }

    private static List<JsonObject> lines(BackendServer s, String me, Set<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject line : all(s, "lines")) {
            if (me.equals(str(line, "user_id")) && (ids == null || ids.contains(str(line, "_id")))) {
                out.add(line);
            }
        }
        return out;
    }

    private static List<JsonObject> openDemands(BackendServer s, JsonObject line, boolean back) {
        JsonObject route = line;
        if (back) {
            route = new JsonObject();
            route.add("start_province", line.get("end_province"));
            route.add("start_city", line.get("end_city"));
            route.add("end_province", line.get("start_province"));
            route.add("end_city", line.get("start_city"));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : all(s, "board_demands")) {
            if ("effective".equals(str(d, "status")) && onLines(d, java.util.Collections.singletonList(route))) {
                out.add(d);
            }
        }
        return out;
    }

    private static String averagePrice(List<JsonObject> demands) {
        double sum = 0;
        for (JsonObject d : demands) {
            sum += number(d, "price");
        }
        return String.valueOf(demands.isEmpty() ? 0 : Math.round(sum / demands.size()));
    }

    /** Whether the demand runs on one of the lines: same start and end province, and a listed city (any when none is listed). */
    private static boolean onLines(JsonObject d, List<JsonObject> lines) {
        for (JsonObject line : lines) {
            if (str(d, "send_province").equals(str(line, "start_province")) && inList(line, "start_city", str(d, "send_city"))
                    && str(d, "receive_province").equals(str(line, "end_province")) && inList(line, "end_city", str(d, "receive_city"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean inList(JsonObject o, String field, String value) {
        if (!o.has(field) || !o.get(field).isJsonArray() || o.getAsJsonArray(field).size() == 0) {
            return true;
        }
        return contains(o, field, value);
    }

    private static boolean partner(BackendServer s, String company, String me) {
        JsonObject c = s.find("board_companies", "_id", company);
        return c != null && contains(c, "partner_drivers", me);
    }

    private static boolean valid(JsonObject card) {
        try {
            return Instant.parse(str(card, "time_validity")).isAfter(Instant.now());
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "time_creation")).reversed());
        return out;
    }

    /** The plans (Lines' collection, read here for the 待派货 tab). */
    private static List<JsonObject> plans(BackendServer s) {
        return all(s, "plans");
    }

    private static JsonObject copy(JsonObject o) {
        JsonObject row = new JsonObject();
        for (String key : o.keySet()) {
            if (!INTERNAL.contains(key)) {
                row.add(key, o.get(key).deepCopy());
            }
        }
        return row;
    }

    private static boolean contains(JsonObject o, String field, String value) {
        if (o == null || !o.has(field) || !o.get(field).isJsonArray()) {
            return false;
        }
        for (JsonElement e : o.getAsJsonArray(field)) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static double number(JsonObject o, String field) {
        try {
            return Double.parseDouble(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
