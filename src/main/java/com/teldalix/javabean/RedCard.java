/*
 * Holds one card record: ids for the card, sender and holder, the remaining money and validity
 * time as text, two int counters, an int __v, a status and a creation time. There are only getters
 * and setters; nothing is parsed or checked, so strings default to null and ints to 0 until set.
 */
package com.teldalix.javabean;

public class RedCard {
    private String _id;
    private String send_company_name;
    private String send_user_id;
    private String card_id;
    private String user_id;
    private String user_phone;
    /**
     * money_remain stays text, so any balance check needs the caller to parse it and handle null.
     */
    private String money_remain;
    private String time_validity;
    /**
     * max_step and frequency are primitive ints, so a missing value reads as 0; nothing here
     * bounds them or relates one to the other.
     */
    private int max_step;
    private int frequency;
    /**
     * An int here, unlike the String __v in DriverPrivate_TruckArr, so moving a value between the
     * two needs a conversion.
     */
    private int __v;
    private String status;
    private String time_creation;

    public String getSend_company_name() {
        return send_company_name;
    }

    public void setSend_company_name(String send_company_name) {
        this.send_company_name = send_company_name;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getSend_user_id() {
        return send_user_id;
    }

    public void setSend_user_id(String send_user_id) {
        this.send_user_id = send_user_id;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getMoney_remain() {
        return money_remain;
    }

    public void setMoney_remain(String money_remain) {
        this.money_remain = money_remain;
    }

    public String getTime_validity() {
        return time_validity;
    }

    public void setTime_validity(String time_validity) {
        this.time_validity = time_validity;
    }

    public int getMax_step() {
        return max_step;
    }

    public void setMax_step(int max_step) {
        this.max_step = max_step;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int get__v() {
        return __v;
    }

    public void set__v(int __v) {
        this.__v = __v;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime_creation() {
        return time_creation;
    }

    public void setTime_creation(String time_creation) {
        this.time_creation = time_creation;
    }
}
