/*
 * Part of the backend stand-in: the home tab. Live freight (sources that companies' logistics
 * offer to private drivers, the driver's state with each company, grabbing a source and asking a
 * company for certification), the driver's orders by step with their details and contacts, the
 * grabbed orders, and the partner companies: partners, certification requests under review (with
 * a reminder at most once a day) and the companies the driver may apply to.
 */
package com.teldalix.server;

import static com.teldalix.server.BackendServer.all;
import static com.teldalix.server.BackendServer.id;
import static com.teldalix.server.BackendServer.page;
import static com.teldalix.server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Registers the home-tab routes. Orders in home_orders carry a step: the live list reads the open
 * ones, grabbing moves an order from open to grabbed under the driver's id, and the my-order
 * routes list the driver's grabbed, offered, current and complete orders by id for the app to ask
 * each detail. Certification has two sources: a company's certified_drivers array and the records
 * in home_cert_requests whose status is pending. The three Tab predicates decide which companies
 * the partner screen counts and lists, while orders, visible and orderRow are shared by the order
 * routes. Each route answers invalid_token when the token names no user.
 */
final class Home {
    /** What the app shows for an order at each step (the live list shows a source's state with its company instead). */
    private static final String[][] STEP_STATES = {{"grabbed", "等待派车"}, {"offered", "等待接单"},
            {"current", "进行中"}, {"complete", "已完成"}};
    /**
     * Milliseconds in 24 hours, the shortest gap between two reminders.
     */
    private static final long DAY = 86400000L;

    private Home() {
    }

    static void register(final BackendServer s) {
        s.route("driverprivate_getsshuoyuan_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject o : orders(s, "open", null)) {
                // Each place filter is optional: a missing or empty parameter matches every order.
                if (matches(o, req, "send_province") && matches(o, req, "send_city")
                        && matches(o, req, "receive_province") && matches(o, req, "receive_city")) {
                    open.add(o);
                }
            }
            JsonArray rows = new JsonArray();
            for (JsonObject o : page(open, req)) {
                rows.add(orderRow(s, o));
            }
            JsonObject data = new JsonObject();
            data.add("driver_demands", rows);
            return BackendServer.ok(data);
        });
        s.route("driverprivate_getsshuoyuan_orderstate_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject company = s.find("board_companies", "_id", String.valueOf(req.param("company_id")));
            if (company == null) {
                return BackendServer.err("company_not_exist");
            }
            // Certification wins over a pending request, and a driver with neither gets the third
            // label.
            String state = certified(company, id(user)) ? "等待抢单" : pending(s, id(user), str(company, "_id")) != null ? "等待审核" : "等待认证";
            return BackendServer.ok(new JsonPrimitive(state));
        });
        s.route("driverprivate_getsshuoyuan_qiangdan_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject o = s.find("home_orders", "_id", String.valueOf(req.param("order_id")));
            if (o == null) {
                return BackendServer.err("order_not_exist");
            }
            // Checked in order: the order must exist, still be open, and its company_demand_id
            // company must have certified the driver; a missing company counts as not certified.
            if (!"open".equals(str(o, "step"))) {
                return BackendServer.err("order_taken");
            }
            if (!certified(s.find("board_companies", "_id", str(o, "company_demand_id")), id(user))) {
                return BackendServer.err("not_certified");
            }
            // Grabbing sets the step, the owner and time_grab, which is what grabbed lists are
            // sorted by.
            o.addProperty("step", "grabbed");
            o.addProperty("driver_id", id(user));
            o.addProperty("time_grab", BackendServer.iso(System.currentTimeMillis()));
            return BackendServer.ok(null);
        });
        // Shared by two routes. A driver already certified by the company, or with a request still
        // pending there, is refused, so each driver has at most one pending request per company.
        BackendServer.Handler apply = req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject company = s.find("board_companies", "_id", String.valueOf(req.param("company_id")));
            if (company == null) {
                return BackendServer.err("company_not_exist");
            }
            if (certified(company, id(user))) {
                return BackendServer.err("already_certified");
            }
            if (pending(s, id(user), str(company, "_id")) != null) {
                return BackendServer.err("already_applied");
            }
            JsonObject r = new JsonObject();
            // "5d14" plus the 80-bit random number as 20 zero-padded hex digits, 24 characters in
            // all.
            r.addProperty("_id", String.format("5d14%020x", new BigInteger(80, s.random)));
            r.addProperty("company_id", str(company, "_id"));
            r.addProperty("driver_id", id(user));
            r.addProperty("status", "pending");
            r.addProperty("time_creation", BackendServer.iso(System.currentTimeMillis()));
            s.db.getAsJsonArray("home_cert_requests").add(r);
            return BackendServer.ok(null);
        };
        s.route("driverprivate_getsshuoyuan_renzheng_path", apply);
        s.route("driverprivate_shenqingrenzheng_path", apply);
        s.route("driverprivate_shenqingrenzhengSecond_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject r = pending(s, id(user), String.valueOf(req.param("company_id")));
            if (r == null) {
                return BackendServer.err("request_not_exist");
            }
            // The gap is counted from the last reminder, or from the request's creation when there
            // has been none. Created 23 hours ago gives invalid_time, 25 hours ago succeeds and
            // sets time_remind, so the next reminder waits another day; the stored time must be an
            // ISO instant, as iso and resolveTimes write it.
            long last = Instant.parse(str(r, r.has("time_remind") ? "time_remind" : "time_creation")).toEpochMilli();
            if (System.currentTimeMillis() - last < DAY) {
                return BackendServer.err("invalid_time");
            }
            r.addProperty("time_remind", BackendServer.iso(System.currentTimeMillis()));
            return BackendServer.ok(null);
        });
        // The ids of the driver's orders at a step: the app asks each one's detail.
        s.route("driverprivate_mydingdan_yiqiangdan_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject data = new JsonObject();
            data.add("driver_demands", ids(orders(s, "grabbed", id(user))));
            return BackendServer.ok(data);
        });
        s.route("driverprivate_mydingdan_kejiedan_path", req -> {
            JsonObject user = s.user(req);
            // The id list is the data itself, not wrapped under driver_demands, and unlike
            // getmyqiangdan it is not paged.
            return user == null ? BackendServer.err("invalid_token") : BackendServer.ok(ids(orders(s, "offered", id(user))));
        });
        s.route("driverprivate_mydingdan_currentorcomplete_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject data = new JsonObject();
            data.add("current", ids(orders(s, "current", id(user))));
            data.add("order_list", ids(orders(s, "complete", id(user))));
            return BackendServer.ok(data);
        });
        s.route("driverprivate_getmyqiangdan_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            // already=true lists the driver's grabbed orders; otherwise every open order, of any
            // company, one page at a time.
            List<JsonObject> listed = "true".equals(req.param("already")) ? orders(s, "grabbed", id(user)) : orders(s, "open", null);
            JsonObject data = new JsonObject();
            data.add("driver_demands", ids(page(listed, req)));
            return BackendServer.ok(data);
        });
        BackendServer.Handler detail = req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            // A missing order and one owned by another driver give the same order_not_exist reply.
            JsonObject o = visible(s, req, user);
            if (o == null) {
                return BackendServer.err("order_not_exist");
            }
            JsonArray data = new JsonArray();
            data.add(orderRow(s, o));
            // The detail is a one-element array.
            return BackendServer.ok(data);
        };
        s.route("driverprivate_dingdandetail_path", detail);
        s.route("driverprivate_getmyqiangdandetail_path", detail);
        s.route("driverprivate_getmyqiangdandetail_orderstatus_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject o = visible(s, req, user);
            if (o == null) {
                return BackendServer.err("order_not_exist");
            }
            String state = "等待抢单";
            // No break, so the last matching pair wins; the table holds each step once.
            for (String[] step : STEP_STATES) {
                if (step[0].equals(str(o, "step"))) {
                    state = step[1];
                }
            }
            return BackendServer.ok(new JsonPrimitive(state));
        });
        // A company's user, as the order screens show the contact and the publisher.
        BackendServer.Handler person = req -> {
            if (s.user(req) == null) {
                return BackendServer.err("invalid_token");
            }
            // Looks in board_users, the companies' users, not in the app's users.
            JsonObject u = s.find("board_users", "_id", String.valueOf(req.param("user_id")));
            if (u == null) {
                return BackendServer.err("user_not_exist");
            }
            JsonObject data = new JsonObject();
            data.addProperty("real_name", str(u, "real_name"));
            data.addProperty("phone", str(u, "phone"));
            return BackendServer.ok(data);
        };
        s.route("driverprivate_gettraffic_orderdetail_path", person);
        s.route("driverprivate_getmyqiangdandetail_releaseperson_path", person);
        // Counts the unpaged list with an empty name, which every name contains, so the whole tab
        // is counted.
        s.route("driverprivate_getpartnercount_path", req -> count(s, req, Home::partner));
        s.route("driverprivate_getcertificatecount_path", req -> count(s, req, Home::underReview));
        s.route("driverprivate_getshenqingcount_path", req -> count(s, req, Home::mayApply));
        s.route("driverprivate_getcertificate_path", req -> companies(s, req, Home::underReview));
        s.route("driverprivate_getshenqing_path", req -> companies(s, req, Home::mayApply));
    }

    /** driverprivate_getpartner_path on the account port (the transport board asks it on another port). */
    static JsonObject partners(BackendServer s, BackendServer.Req req) {
        return companies(s, req, Home::partner);
    }

    /** Which companies a tab of the partner screen lists, for the driver me. */
    private interface Tab {
        boolean lists(BackendServer s, JsonObject company, String me);
    }

    private static boolean partner(BackendServer s, JsonObject c, String me) {
        return has(c, "partner_drivers", me);
    }

    private static boolean underReview(BackendServer s, JsonObject c, String me) {
        return pending(s, me, str(c, "_id")) != null;
    }

    private static boolean mayApply(BackendServer s, JsonObject c, String me) {
        // A company that is neither a partner, nor certified the driver, nor has a pending request
        // from them.
        return !partner(s, c, me) && !certified(c, me) && !underReview(s, c, me);
    }

    private static JsonObject count(BackendServer s, BackendServer.Req req, Tab tab) {
        JsonObject user = s.user(req);
        if (user == null) {
            return BackendServer.err("invalid_token");
        }
        return BackendServer.ok(new JsonPrimitive(listed(s, user, tab, "").size()));
    }

    /** One page of a tab's companies whose name has the searched text. */
    private static JsonObject companies(BackendServer s, BackendServer.Req req, Tab tab) {
        JsonObject user = s.user(req);
        if (user == null) {
            return BackendServer.err("invalid_token");
        }
        JsonArray rows = new JsonArray();
        // The searched name is trimmed, and a missing one matches every company; paging follows
        // the filtering.
        for (JsonObject c : page(listed(s, user, tab, req.param("name") == null ? "" : req.param("name").trim()), req)) {
            JsonObject row = new JsonObject();
            row.addProperty("_id", str(c, "_id"));
            row.addProperty("full_name", str(c, "full_name"));
            row.addProperty("url_logo", str(c, "url_logo"));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("company", rows);
        return BackendServer.ok(data);
    }

    private static List<JsonObject> listed(BackendServer s, JsonObject user, Tab tab, String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all(s, "board_companies")) {
            // The text may appear in either the full or the nick name.
            if (tab.lists(s, c, id(user)) && (str(c, "full_name").contains(name) || str(c, "nick_name").contains(name))) {
                out.add(c);
            }
        }
        return out;
    }

    /** Orders at a step (of the driver when given), the newest first: grabbed ones by when they were grabbed. */
    private static List<JsonObject> orders(BackendServer s, String step, String driver) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(s, "home_orders")) {
            if (step.equals(str(o, "step")) && (driver == null || driver.equals(str(o, "driver_id")))) {
                out.add(o);
            }
        }
        String time = "grabbed".equals(step) ? "time_grab" : "time_creation";
        // ISO times in one format sort as text in time order; reversed puts the newest first, and
        // a record without the time ("") goes last.
        out.sort(Comparator.comparing((JsonObject o) -> str(o, time)).reversed());
        return out;
    }

    /** The order the request names, when it is an open source or one of the driver's. */
    private static JsonObject visible(BackendServer s, BackendServer.Req req, JsonObject user) {
        JsonObject o = s.find("home_orders", "_id", String.valueOf(req.param("order_id")));
        // Open orders are visible to any signed-in driver; any other only to the driver in
        // driver_id.
        return o != null && ("open".equals(str(o, "step")) || id(user).equals(str(o, "driver_id"))) ? o : null;
    }

    /** An order as the app reads it: the stored fields, its goods, and the logistics company that publishes it. */
    private static JsonObject orderRow(BackendServer s, JsonObject o) {
        JsonObject row = new JsonObject();
        row.addProperty("order_id", str(o, "_id"));
        for (String f : new String[]{"index", "company_demand_id", "user_demand_id", "user_traffic_id", "send_province", "send_city",
                "send_district", "send_addr", "receive_province", "receive_city", "receive_district", "receive_addr",
                "time_depart", "driver_amount", "driver_price"}) {
            row.addProperty(f, str(o, f));
        }
        // products must be a non-empty array; otherwise the handler throws and the reply is
        // server_error. Only the first product's category is shown.
        row.add("products", o.get("products").deepCopy());
        row.addProperty("category_chn", str(o.getAsJsonArray("products").get(0).getAsJsonObject(), "category_chn"));
        JsonObject publisher = s.find("board_users", "_id", str(o, "user_traffic_id"));
        // Missing publisher or company leaves company_traffic_name empty, since str returns "" for
        // a null record.
        JsonObject traffic = publisher == null ? null : s.find("board_companies", "_id", str(publisher, "company_id"));
        row.addProperty("company_traffic_name", str(traffic, "full_name"));
        return row;
    }

    /**
     * Only each order's id, in the order given.
     */
    private static JsonArray ids(List<JsonObject> orders) {
        JsonArray out = new JsonArray();
        for (JsonObject o : orders) {
            JsonObject row = new JsonObject();
            row.addProperty("order_id", str(o, "_id"));
            out.add(row);
        }
        return out;
    }

    private static boolean matches(JsonObject o, BackendServer.Req req, String field) {
        String wanted = req.param(field);
        return wanted == null || wanted.isEmpty() || wanted.equals(str(o, field));
    }

    /**
     * A null company is never certified, because has returns false for it.
     */
    private static boolean certified(JsonObject company, String me) {
        return has(company, "certified_drivers", me);
    }

    /** The driver's certification request to the company that is still under review, or null. */
    private static JsonObject pending(BackendServer s, String me, String company) {
        for (JsonObject r : all(s, "home_cert_requests")) {
            // Requests whose status is anything but pending are ignored, so an answered request
            // lets the driver apply again.
            if (me.equals(str(r, "driver_id")) && company.equals(str(r, "company_id")) && "pending".equals(str(r, "status"))) {
                return r;
            }
        }
        return null;
    }

    private static boolean has(JsonObject o, String field, String value) {
        // A missing or non-array field counts as not containing the value; entries are compared by
        // their string form.
        if (o == null || !o.has(field) || !o.get(field).isJsonArray()) {
            return false;
        }
        for (JsonElement e : o.getAsJsonArray(field)) {
            if (value.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

}
