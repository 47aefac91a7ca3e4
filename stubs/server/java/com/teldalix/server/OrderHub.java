/*
 * Part of the backend stand-in: the orders tab and the order hub. A month's takings (its orders'
 * money less their information fees, the shares by payment kind and the money of each day), the
 * driver's orders at each hub tab (to load, to unload, completed, cancelled) with their counts,
 * the companies they came from, and the records of the balance (recharges, fees paid from it).
 *
 * An order counts in the month it was made (its time_creation, in this machine's time zone), once
 * its fee is paid (steps send, receive and complete). Cancelled orders keep the step "cancelled".
 */
package com.teldalix.server;

import static com.teldalix.server.BackendServer.id;
import static com.teldalix.server.BackendServer.page;
import static com.teldalix.server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderHub {
    /** Stored fields of an order that are state, not part of what the app reads. */
    private static final List<String> INTERNAL = Arrays.asList("driver_id", "step", "order_step", "time_tip");
    private static final List<String> HUB_STEPS = Arrays.asList("send", "receive", "complete", "cancelled");
    private static final String[] PAYMENTS = {"all_cash", "all_goods", "partition", "credit"};

    private OrderHub() {
    }

    static void register(final BackendServer s) {
        s.route("order_managment", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            YearMonth month;
            try {
                month = YearMonth.parse(String.valueOf(req.param("time_chart")));
            } catch (DateTimeParseException e) {
                return BackendServer.err("invalid_time");
            }
            BigDecimal total = BigDecimal.ZERO;
            BigDecimal tips = BigDecimal.ZERO;
            Map<String, BigDecimal> byPayment = new LinkedHashMap<>();
            BigDecimal[] byDay = new BigDecimal[month.lengthOfMonth()];
            Arrays.fill(byDay, BigDecimal.ZERO);
            for (JsonObject o : mine(s, id(user), null)) {
                LocalDate day = Instant.parse(str(o, "time_creation")).atZone(ZoneId.systemDefault()).toLocalDate();
                if (!YearMonth.from(day).equals(month) || !Arrays.asList("send", "receive", "complete").contains(str(o, "step"))) {
                    continue;
                }
                BigDecimal money = new BigDecimal(str(o, "price_total"));
                total = total.add(money);
                tips = tips.add(new BigDecimal(o.has("tip_prices") ? str(o, "tip_prices") : "0"));
                byPayment.merge(str(o, "payment_method"), money, BigDecimal::add);
                byDay[day.getDayOfMonth() - 1] = byDay[day.getDayOfMonth() - 1].add(money);
            }
            JsonObject price = new JsonObject();
            price.addProperty("total", plain(total));
            price.addProperty("tip_prices", plain(tips));
            for (String kind : PAYMENTS) {
                BigDecimal part = byPayment.getOrDefault(kind, BigDecimal.ZERO);
                price.addProperty(kind, total.signum() == 0 ? "0"
                        : plain(part.multiply(BigDecimal.valueOf(100)).divide(total, 0, RoundingMode.HALF_UP)));
            }
            JsonObject count = new JsonObject();
            for (String step : new String[]{"send", "receive", "complete"}) {
                count.addProperty(step, String.valueOf(mine(s, id(user), step).size()));
            }
            JsonArray chart = new JsonArray();
            for (int i = 0; i < byDay.length; i++) {
                JsonObject point = new JsonObject();
                point.addProperty("date", String.format("%02d-%02d", month.getMonthValue(), i + 1));
                point.addProperty("sum", plain(byDay[i]));
                chart.add(point);
            }
            JsonObject data = new JsonObject();
            data.add("driver_price", price);
            data.add("driver_count", count);
            data.add("driver_chart", chart);
            return BackendServer.ok(data);
        });
        // One page of the orders at a hub tab: effective at step send or receive, complete, cancelled.
        s.route("driverprivate_mydingdan_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            String status = String.valueOf(req.param("status"));
            String step = "effective".equals(status) ? String.valueOf(req.param("step")) : status;
            if (!("effective".equals(status) ? Arrays.asList("send", "receive") : Arrays.asList("complete", "cancelled")).contains(step)) {
                return BackendServer.err("invalid_status");
            }
            List<JsonObject> orders = byCompany(mine(s, id(user), step), req.param("search_company"));
            JsonArray rows = new JsonArray();
            for (JsonObject o : page(orders, req)) {
                rows.add(row(s, o));
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", String.valueOf(orders.size()));
            data.add("orders", rows);
            return BackendServer.ok(data);
        });
        // The completed and cancelled counts and the completed orders' money, of one company when given.
        s.route("driverprivate_ordercount_path", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            List<JsonObject> complete = byCompany(mine(s, id(user), "complete"), req.param("search_company"));
            BigDecimal money = BigDecimal.ZERO;
            for (JsonObject o : complete) {
                money = money.add(new BigDecimal(str(o, "price_total")));
            }
            JsonObject data = new JsonObject();
            data.addProperty("complete", String.valueOf(complete.size()));
            data.addProperty("cancelled", String.valueOf(byCompany(mine(s, id(user), "cancelled"), req.param("search_company")).size()));
            data.addProperty("money", plain(money));
            return BackendServer.ok(data);
        });
        // The companies of the driver's hub orders, each with how many there are.
        s.route("driverprivate_all_gongsi", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            Map<String, Integer> sums = new LinkedHashMap<>();
            for (JsonObject o : mine(s, id(user), null)) {
                if (HUB_STEPS.contains(str(o, "step"))) {
                    sums.merge(str(o, "demand_company_id"), 1, Integer::sum);
                }
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, Integer> e : sums.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("_id", e.getKey());
                row.addProperty("name", str(s.find("board_companies", "_id", e.getKey()), "full_name"));
                row.addProperty("sum", String.valueOf(e.getValue()));
                data.add(row);
            }
            return BackendServer.ok(data);
        });
        // What went in and out of the balance, newest first: recharges (paid or not) and fees paid from it.
        s.route("order_recharge_record", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement e : s.db.getAsJsonArray("pay_trades")) {
                JsonObject t = e.getAsJsonObject();
                if (id(user).equals(str(t, "user_id")) && ("recharge".equals(str(t, "pay_surplus")) || "balance".equals(str(t, "pay_method")))) {
                    records.add(t);
                }
            }
            records.sort(Comparator.comparing((JsonObject t) -> Instant.parse(str(t, "time_creation"))).reversed());
            JsonArray lists = new JsonArray();
            for (JsonObject t : page(records, req)) {
                JsonObject row = new JsonObject();
                row.addProperty("amount", str(t, "total_amount"));
                row.addProperty("pay_method", "balance".equals(str(t, "pay_method")) ? "Information" : str(t, "pay_method"));
                row.addProperty("pay_surplus", str(t, "pay_surplus"));
                row.addProperty("time_creation", str(t, "time_creation"));
                row.addProperty("orderNo", str(t, "out_trade_no"));
                row.addProperty("trade_status", "TRADE_SUCCESS".equals(str(t, "trade_status")) ? "complete" : "ineffective");
                lists.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("lists", lists);
            return BackendServer.ok(data);
        });
    }

    /** The driver's orders at the step (any when null), newest first. */
    private static List<JsonObject> mine(BackendServer s, String me, String step) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.db.getAsJsonArray("board_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (me.equals(str(o, "driver_id")) && (step == null || step.equals(str(o, "step")))) {
                out.add(o);
            }
        }
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "time_creation")).reversed());
        return out;
    }

    private static List<JsonObject> byCompany(List<JsonObject> orders, String company) {
        if (company == null || company.isEmpty()) {
            return orders;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders) {
            if (company.equals(str(o, "demand_company_id"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** An order as the hub lists read it: its fields, its company and user, and the pick-up time. */
    private static JsonObject row(BackendServer s, JsonObject o) {
        JsonObject row = new JsonObject();
        for (String key : o.keySet()) {
            if (!INTERNAL.contains(key)) {
                row.add(key, o.get(key).deepCopy());
            }
        }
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
        if (o.has("time_cost")) {
            row.addProperty("time_depart", str(o.getAsJsonObject("time_cost"), "time_stamp"));
        }
        return row;
    }

    private static String plain(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }
}
