/*
 * Stand-in for the NetEase IM UI kit's business-card message attachment (not served): the card's
 * fields, sent inside an IM custom message as JSON {"type": TYPE, "data": {...}}.
 */
package com.netease.nim.uikit.recent.holder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class BusinessCardAttachment implements MsgAttachment {
    /** The custom-message type of a business card. */
    public static final int TYPE = 1;

    private String title_left;
    private String title_right;
    private String url;
    private String businesscard_name;
    private String businesscard_job;
    private String businesscard_userid;
    private JSONArray sell;
    private JSONArray buy;
    private JSONArray transport;

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        data.put("title_left", title_left);
        data.put("title_right", title_right);
        data.put("url", url);
        data.put("businesscard_name", businesscard_name);
        data.put("businesscard_job", businesscard_job);
        data.put("businesscard_userid", businesscard_userid);
        data.put("sell", sell);
        data.put("buy", buy);
        data.put("transport", transport);
        JSONObject json = new JSONObject();
        json.put("type", TYPE);
        json.put("data", data);
        return json.toJSONString();
    }

    public String getTitle_left() {
        return title_left;
    }

    public void setTitle_left(String title_left) {
        this.title_left = title_left;
    }

    public String getTitle_right() {
        return title_right;
    }

    public void setTitle_right(String title_right) {
        this.title_right = title_right;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBusinesscard_name() {
        return businesscard_name;
    }

    public void setBusinesscard_name(String businesscard_name) {
        this.businesscard_name = businesscard_name;
    }

    public String getBusinesscard_job() {
        return businesscard_job;
    }

    public void setBusinesscard_job(String businesscard_job) {
        this.businesscard_job = businesscard_job;
    }

    public String getBusinesscard_userid() {
        return businesscard_userid;
    }

    public void setBusinesscard_userid(String businesscard_userid) {
        this.businesscard_userid = businesscard_userid;
    }

    public JSONArray getSell() {
        return sell;
    }

    public void setSell(JSONArray sell) {
        this.sell = sell;
    }

    public JSONArray getBuy() {
        return buy;
    }

    public void setBuy(JSONArray buy) {
        this.buy = buy;
    }

    public JSONArray getTransport() {
        return transport;
    }

    public void setTransport(JSONArray transport) {
        this.transport = transport;
    }
}
