/*
 * Part of the backend stand-in: taking a goods demand (the quotes offered, then the plan that waits
 * for the company's dispatch), one order of the driver and its steps (apply to load, apply to
 * unload, confirm done, load again), the information fee paid from the balance or a red card, and
 * the balance with its recharges.
 *
 * An order's step, as the order screens read it: 0.5 fee unpaid, 1 to load, 2 loading applied for,
 * 2.5 loaded, 3 unloading applied for, 3.5 unloaded, 5 complete. It is kept in "order_step" (when
 * absent, the board step's first one); "step" keeps the board's tab (tip, send, receive, complete).
 * Alipay and WeChat trades stay unpaid here: only a test sets one paid, in "pay_trades". The
 * balance is what paid recharges brought less what the balance paid.
 */
package com.teldalix.server;

import static com.teldalix.server.BackendServer.newId;
import static com.teldalix.server.BackendServer.id;
import static com.teldalix.server.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Registers route handlers on the BackendServer that read and change its in-memory JSON arrays
 * (board_demands, plans, lines, board_orders, board_red_cards, pay_trades), answering
 * invalid_token when the request has no user. Taking a demand adds a plan and a taker entry on the
 * demand. The step routes go through advance, which moves an order only when its current step
 * equals the expected one, and move keeps order_step and the board tab in agreement. Fee payments
 * and recharges add records to pay_trades, and balance is summed from those records on each call
 * rather than stored.
 */
final class Orders {
    /** Stored fields of an order that are state, not part of what the app reads. */
    private static final Set<String> INTERNAL = new HashSet<>(Arrays.asList("driver_id", "step", "order_step", "time_tip"));
    private static final String PAID = "TRADE_SUCCESS";

    private Orders() {
    }

    static void register(final BackendServer s) {
        // The quotes the price dialog offers: the demand's price and my lines on its route.
        s.route("receiving", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject demand = s.find("board_demands", "_id", String.valueOf(req.param("demand_id")));
            if (demand == null) {
                return BackendServer.err("demand_not_exist");
            }
            JsonArray lines = new JsonArray();
            for (JsonElement e : s.db.getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject();
                if (id(user).equals(str(line, "user_id")) && onLine(demand, line)) {
                    JsonObject row = new JsonObject();
                    for (String f : new String[]{"_id", "user_id", "admin_id", "start_province", "start_city", "start_district",
                            "end_province", "end_city", "end_district", "money", "unmoney", "appendix"}) {
                        if (line.has(f)) {
                            row.add(f, line.get(f));
                        }
                    }
                    if (line.has("product_categories")) {
                        row.add("cargo", line.get("product_categories"));
                    }
                    lines.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("demand_price", str(demand, "price"));
            data.addProperty("goto_price", lines.size() == 0 ? "" : str(lines.get(0).getAsJsonObject(), "money"));
            data.addProperty("goback_price", lines.size() == 0 ? "" : str(lines.get(0).getAsJsonObject(), "unmoney"));
            data.add("line", lines);
            return BackendServer.ok(data);
        });
        // Taking a demand at the chosen price: a plan that waits for the company to dispatch tons.
        s.route("driverprivate_receiveorder_newpath", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            String me = id(user);
            String demandId = String.valueOf(req.param("demand_id"));
            JsonObject demand = s.find("board_demands", "_id", demandId);
            if (demand == null || !"effective".equals(str(demand, "status"))) {
                return BackendServer.err("demand_not_effective");
            }
            if (number(req.param("price")) <= 0) {
                return BackendServer.err("invalid_price");
            }
            String lineId = req.param("line_id");
            JsonObject line = lineId == null || lineId.isEmpty() ? null : s.find("lines", "_id", lineId);
            if (lineId != null && !lineId.isEmpty() && (line == null || !me.equals(str(line, "user_id")))) {
                return BackendServer.err("line_not_exist");
            }
            for (JsonElement e : s.db.getAsJsonArray("plans")) {
                JsonObject p = e.getAsJsonObject();
                if (me.equals(str(p, "driver_id")) && demandId.equals(str(p.getAsJsonObject("demandInfo"), "_id"))) {
                    return BackendServer.err("already_received");
                }
            }
            JsonObject info = new JsonObject();
            for (String key : demand.keySet()) {
                if (!Arrays.asList("status", "assign_drivers", "takers").contains(key)) {
                    info.add(key, demand.get(key).deepCopy());
                }
            }
            info.addProperty("price", req.param("price"));
            JsonObject plan = new JsonObject();
            plan.addProperty("_id", newId(s));
            plan.addProperty("driver_id", me);
            plan.addProperty("status", "ineffective");
            plan.addProperty("time_creation", Instant.now().toString());
            if (line != null) {
                plan.addProperty("line_id", lineId);
            }
            plan.add("demandInfo", info);
            s.db.getAsJsonArray("plans").add(plan);
            JsonObject taker = new JsonObject();
            taker.addProperty("user_id", me);
            taker.addProperty("status", "wait_assign");
            taker.addProperty("scene", contains(demand.getAsJsonArray("assign_drivers"), me) ? "assign" : "loot");
            if (!demand.has("takers")) {
                demand.add("takers", new JsonArray());
            }
            demand.getAsJsonArray("takers").add(taker);
            JsonObject data = new JsonObject();
            data.addProperty("_id", str(plan, "_id"));
            return BackendServer.ok(data);
        });
        s.route("driverprivate_get_order_one", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject o = order(s, user, req.param("order_id"));
            if (o == null) {
                return BackendServer.err("order_not_exist");
            }
            JsonObject data = new JsonObject();
            for (String key : o.keySet()) {
                if (!INTERNAL.contains(key)) {
                    data.add(key, o.get(key).deepCopy());
                }
            }
            JsonObject c = s.find("board_companies", "_id", str(o, "demand_company_id"));
            if (c != null) {
                data.addProperty("company_name", str(c, "full_name"));
                data.addProperty("user_logo", str(c, "url_logo"));
                data.addProperty("verify_phase", str(c, "verify_phase"));
            }
            JsonObject u = s.find("board_users", "_id", str(o, "demand_user_id"));
            if (u != null) {
                data.addProperty("user_name", str(u, "real_name"));
                data.addProperty("user_photo", str(u, "photo_url"));
            }
            data.addProperty("step", step(o));
            data.addProperty("amount_remain", amountRemain(o));
            data.addProperty("time_tip_price", o.has("time_tip") ? String.valueOf(Instant.parse(str(o, "time_tip")).toEpochMilli()) : "0");
            data.addProperty("system_time", String.valueOf(System.currentTimeMillis()));
            return BackendServer.ok(data);
        });
        s.route("shenqingtihuo", req -> advance(s, req, "driver_order_id", "1", "2"));
        s.route("shenqingjiaohuo", req -> advance(s, req, "driver_order_id", "2.5", "3"));
        s.route("driverprivate_wanchengyunshupath", req -> advance(s, req, "order_id", "3.5", "5"));
        // Load again: the tons not yet loaded go on another round.
        s.route("againtihuo", req -> {
            JsonObject user = s.user(req);
            JsonObject o = user == null ? null : order(s, user, req.param("driver_order_id"));
            if (o != null && "3.5".equals(step(o)) && amountRemain(o) <= 1) {
                return BackendServer.err("amount_not_enough");
            }
            return advance(s, req, "driver_order_id", "3.5", "2");
        });

        s.route("order_balance", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject data = new JsonObject();
            data.addProperty("pay_surplus_amount", balance(s, id(user)).stripTrailingZeros().toPlainString());
            return BackendServer.ok(data);
        });
        // The information fee from the balance or the claimed red card of the order's company.
        s.route("order_tip_pay", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            JsonObject o = order(s, user, req.param("order_id"));
            String unpaid = unpaid(o);
            if (unpaid != null) {
                return BackendServer.err(unpaid);
            }
            BigDecimal fee = new BigDecimal(str(o, "tip_prices"));
            String payment = String.valueOf(req.param("payment"));
            if ("balance".equals(payment)) {
                if (balance(s, id(user)).compareTo(fee) < 0) {
                    return BackendServer.err("balance_not_enough");
                }
            } else if ("redcard".equals(payment)) {
                JsonObject card = null;
                for (JsonElement e : s.db.getAsJsonArray("board_red_cards")) {
                    JsonObject c = e.getAsJsonObject();
                    if (id(user).equals(str(c, "driver_id")) && str(o, "demand_company_id").equals(str(c, "company_id"))
                            && "claimed".equals(str(c, "status")) && Instant.parse(str(c, "time_validity")).isAfter(Instant.now())
                            && c.get("money_remain").getAsBigDecimal().compareTo(fee) >= 0) {
                        card = c;
                    }
                }
                if (card == null) {
                    return BackendServer.err("red_card_not_enough");
                }
                card.addProperty("money_remain", card.get("money_remain").getAsBigDecimal().subtract(fee));
            } else {
                return BackendServer.err("invalid_payment");
            }
            JsonObject trade = trade(s, user, payment, "information_expenditure", fee.toPlainString());
            trade.addProperty("order_id", str(o, "_id"));
            trade.addProperty("trade_status", PAID);
            move(o, "1");
            return BackendServer.ok(null);
        });
        // Alipay and WeChat orders: a trade that waits for the buyer; no key signs it here.
        s.route("zhifubao_price", req -> alipay(recharge(s, req, "total_amount", "Alipay")));
        s.route("company_pay_weixin", req -> weixin(s, recharge(s, req, "total_fee", "WeChat")));
        s.route("company_pay_ali_order", req -> alipay(tipTrade(s, req, "total_amount", "Alipay")));
        s.route("company_pay_weixin_order", req -> weixin(s, tipTrade(s, req, "total_fee", "WeChat")));
        s.route("zhifubao_get_one", req -> {
            JsonObject user = s.user(req);
            if (user == null) {
                return BackendServer.err("invalid_token");
            }
            for (JsonElement e : s.db.getAsJsonArray("pay_trades")) {
                JsonObject t = e.getAsJsonObject();
                if (id(user).equals(str(t, "user_id")) && str(t, "out_trade_no").equals(req.param("out_trade_no"))) {
                    JsonObject data = new JsonObject();
                    data.addProperty("trade_status", str(t, "trade_status"));
                    return BackendServer.ok(data);
                }
            }
            return BackendServer.err("trade_not_exist");
        });
    }

    /** Moves the caller's order from one step to the next; any other step is refused. */
    private static JsonObject advance(BackendServer s, BackendServer.Req req, String param, String from, String to) {
        JsonObject user = s.user(req);
        if (user == null) {
            return BackendServer.err("invalid_token");
        }
        JsonObject o = order(s, user, req.param(param));
        if (o == null) {
            return BackendServer.err("order_not_exist");
        }
        if (!from.equals(step(o))) {
            return BackendServer.err("invalid_step");
        }
        move(o, to);
        return BackendServer.ok(null);
    }

    private static JsonObject order(BackendServer s, JsonObject user, String orderId) {
        JsonObject o = s.find("board_orders", "_id", String.valueOf(orderId));
        return o != null && id(user).equals(str(o, "driver_id")) ? o : null;
    }

    static String step(JsonObject o) {
        if (o.has("order_step")) {
            return str(o, "order_step");
        }
        switch (str(o, "step")) {
            case "tip":
                return "0.5";
            case "send":
                return "1";
            case "receive":
                return "2.5";
            default:
                return "5";
        }
    }

    private static void move(JsonObject o, String step) {
        o.addProperty("order_step", step);
        double n = Double.parseDouble(step);
        o.addProperty("step", n < 1 ? "tip" : n < 2.5 ? "send" : n < 5 ? "receive" : "complete");
    }

    /** The order's tons not yet loaded. */
    private static double amountRemain(JsonObject o) {
        double loaded = 0;
        JsonObject replenish = o.getAsJsonObject("replenish");
        if (replenish != null && replenish.has("order_loading")) {
            for (JsonElement e : replenish.getAsJsonArray("order_loading")) {
                loaded += number(str(e.getAsJsonObject(), "amount"));
            }
        }
        return number(str(o, "amount")) - loaded;
    }

    /** Why the order's fee can't be paid now, or null. */
    private static String unpaid(JsonObject o) {
        if (o == null) {
            return "order_not_exist";
        }
        if (!"0.5".equals(step(o))) {
            return "invalid_step";
        }
        return o.has("time_tip") && Instant.parse(str(o, "time_tip")).isBefore(Instant.now()) ? "order_expired" : null;
    }

    private static BigDecimal balance(BackendServer s, String me) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : s.db.getAsJsonArray("pay_trades")) {
            JsonObject t = e.getAsJsonObject();
            if (me.equals(str(t, "user_id")) && PAID.equals(str(t, "trade_status"))) {
                if ("recharge".equals(str(t, "pay_surplus"))) {
                    sum = sum.add(new BigDecimal(str(t, "total_amount")));
                } else if ("balance".equals(str(t, "pay_method"))) {
                    sum = sum.subtract(new BigDecimal(str(t, "total_amount")));
                }
            }
        }
        return sum;
    }

    private static JsonObject trade(BackendServer s, JsonObject user, String method, String surplus, String amount) {
        JsonObject t = new JsonObject();
        t.addProperty("out_trade_no", newId(s));
        t.addProperty("user_id", id(user));
        t.addProperty("pay_method", method);
        t.addProperty("pay_surplus", surplus);
        t.addProperty("total_amount", amount);
        t.addProperty("trade_status", "WAIT_BUYER_PAY");
        t.addProperty("time_creation", Instant.now().toString());
        s.db.getAsJsonArray("pay_trades").add(t);
        return t;
    }

    /** A recharge trade of the amount asked for, or the "err" reply refusing it. */
    private static JsonObject recharge(BackendServer s, BackendServer.Req req, String param, String method) {
        JsonObject user = s.user(req);
        if (user == null) {
            return BackendServer.err("invalid_token");
        }
        String amount = req.param(param);
        if (number(amount) <= 0 || new BigDecimal(amount).scale() > 2) {
            return BackendServer.err("invalid_amount");
        }
        return trade(s, user, method, "recharge", new BigDecimal(amount).toPlainString());
    }

    /** A trade for an order's unpaid information fee, or the "err" reply refusing it. */
    private static JsonObject tipTrade(BackendServer s, BackendServer.Req req, String param, String method) {
        JsonObject user = s.user(req);
        if (user == null) {
            return BackendServer.err("invalid_token");
        }
        JsonObject o = order(s, user, req.param("order_id"));
        String unpaid = unpaid(o);
        if (unpaid != null) {
            return BackendServer.err(unpaid);
        }
        if (number(req.param(param)) != number(str(o, "tip_prices"))) {
            return BackendServer.err("invalid_amount");
        }
        JsonObject t = trade(s, user, method, "information_expenditure", str(o, "tip_prices"));
        t.addProperty("order_id", str(o, "_id"));
        return t;
    }

    /** The order string the Alipay SDK takes; unsigned, as no key is had. */
    private static JsonObject alipay(JsonObject t) {
        if (t.has("status")) {
            return t;
        }
        JsonObject data = new JsonObject();
        data.addProperty("order", "method=alipay.trade.app.pay&out_trade_no=" + str(t, "out_trade_no")
                + "&total_amount=" + str(t, "total_amount") + "&subject=" + str(t, "pay_surplus"));
        data.addProperty("out_trade_no", str(t, "out_trade_no"));
        return BackendServer.ok(data);
    }

    /** The fields WeChat's PayReq takes; unsigned, as no key is had. */
    private static JsonObject weixin(BackendServer s, JsonObject t) {
        if (t.has("status")) {
            return t;
        }
        JsonObject data = new JsonObject();
        data.addProperty("appid", "");
        data.addProperty("partnerid", "");
        data.addProperty("prepayid", "wx" + str(t, "out_trade_no"));
        data.addProperty("package", "Sign=WXPay");
        data.addProperty("noncestr", newId(s));
        data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.addProperty("sign", "");
        data.addProperty("out_trade_no", str(t, "out_trade_no"));
        return BackendServer.ok(data);
    }

    /** Whether the demand runs on the line: same provinces, and a listed city (any when none is listed). */
    private static boolean onLine(JsonObject d, JsonObject line) {
        return str(d, "send_province").equals(str(line, "start_province")) && listed(line, "start_city", str(d, "send_city"))
                && str(d, "receive_province").equals(str(line, "end_province")) && listed(line, "end_city", str(d, "receive_city"));
    }

    private static boolean listed(JsonObject o, String field, String value) {
        JsonArray a = o.has(field) && o.get(field).isJsonArray() ? o.getAsJsonArray(field) : new JsonArray();
        return a.size() == 0 || contains(a, value);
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

    private static double number(String v) {
        try {
            return Double.parseDouble(v);
        } catch (RuntimeException e) {
            return 0;
        }
    }

}
