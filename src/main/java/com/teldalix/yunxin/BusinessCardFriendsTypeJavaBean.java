/*
 * Plain data holder for one entry: each field has a matching getter and setter that store and
 * return values unchanged, with no parsing or checks. Most fields are Strings, showHeader is a
 * boolean, and sell, buy and transport are org.json JSONArray values.
 */
package com.teldalix.yunxin;

import org.json.JSONArray;

/**
 *
 *  "friends_type": "1",
 "verify_phase": "2", // 1 未绑定公司 2, 验证中 3，以验证 4，被驳回 5，以认证被驳回
 "company_name": 公司名称,
 "role": "1", // 0腾货， 1 货运
 "salefriends_count": "1",
 "purchasefriends_count": "1",
 "trafficfriends_count": "1",
 "friendfriends_count": "1",
 "colleaguefriends_count": "1",
 "zadminfriends_count": "1",
 "phone:232",
 "show":true,//是否集化显示
 "_id:15nsf",
 "status": "2" //在线状态
 */

public class BusinessCardFriendsTypeJavaBean
{
    private String friends_type;
    /**
     * Phase codes are kept as text, so callers compare them with equals on values like "2", not as
     * numbers.
     */
    private String verify_phase;
    private String company_name;
    /**
     * Role is a text code, compared as a string.
     */
    private String role;
    /**
     * This count and the next five are Strings, so each must be parsed before any arithmetic.
     */
    private String salefriends_count;
    private String purchasefriends_count;
    private String trafficfriends_count;
    private String friendfriends_count;
    private String colleaguefriends_count;
    private String zadminfriends_count;
    /**
     * Phone is stored as text, so leading zeros and symbols are kept.
     */
    private String phone;
    private String _id;
    /**
     * A boolean separate from the String field show; setting one never changes the other.
     */
    private boolean showHeader;

    public JSONArray getSell() {
        return sell;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later edits to it show through getSell; the
     * same holds for buy and transport.
     */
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

    /**
     * These are org.json arrays, while BusinessCardAction builds fastjson arrays, so values from
     * there must be converted before they can be stored here.
     */
    private JSONArray sell,buy,transport;
    private String post;

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFriends_type() {
        return friends_type;
    }

    public void setFriends_type(String friends_type) {
        this.friends_type = friends_type;
    }

    public String getVerify_phase() {
        return verify_phase;
    }

    public void setVerify_phase(String verify_phase) {
        this.verify_phase = verify_phase;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSalefriends_count() {
        return salefriends_count;
    }

    public void setSalefriends_count(String salefriends_count) {
        this.salefriends_count = salefriends_count;
    }

    public String getPurchasefriends_count() {
        return purchasefriends_count;
    }

    public void setPurchasefriends_count(String purchasefriends_count) {
        this.purchasefriends_count = purchasefriends_count;
    }

    public String getTrafficfriends_count() {
        return trafficfriends_count;
    }

    public void setTrafficfriends_count(String trafficfriends_count) {
        this.trafficfriends_count = trafficfriends_count;
    }

    public String getFriendfriends_count() {
        return friendfriends_count;
    }

    public void setFriendfriends_count(String friendfriends_count) {
        this.friendfriends_count = friendfriends_count;
    }

    public String getColleaguefriends_count() {
        return colleaguefriends_count;
    }

    public void setColleaguefriends_count(String colleaguefriends_count) {
        this.colleaguefriends_count = colleaguefriends_count;
    }

    public String getZadminfriends_count() {
        return zadminfriends_count;
    }

    public void setZadminfriends_count(String zadminfriends_count) {
        this.zadminfriends_count = zadminfriends_count;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns show as raw text; reading it as true or false is left to the caller.
     */
    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * These four fields sit after the accessors that use them, which Java allows, so their
     * position has no effect.
     */
    private String show;
    private String status;
    private String head_url;
    private String name;
}
