/*
 * Part of the backend stand-in: what an opened push notification fetches. driverprivate_get_one is
 * one goods demand by its id, as the transport detail screen reads it (the stored fields with its
 * company and the company's user filled in); a demand the server no longer has is an "err" reply.
 * An "order_detail" push fetches driverprivate_get_order_one (Orders).
 */
package com.teldalix.server;

import com.google.gson.JsonObject;

final class Push {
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
            return BackendServer.ok(TransportBoard.demandReply(s, d, BackendServer.id(user)));
        });
    }
}
