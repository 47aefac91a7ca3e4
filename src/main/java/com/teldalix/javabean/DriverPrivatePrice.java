/*
 * Holds a driver price record: a completion id, three price values as text, and a list of route
 * price entries in the inner Line class. There are only plain getters and setters, with no parsing
 * or validation, so each field is null until it is set. getLine returns the same list object that
 * was given to setLine, so changes made through either reference are shared.
 */
package com.teldalix.javabean;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机端专线货价格
 */
public class DriverPrivatePrice {
    /**
     * Stored and returned as is; neither format nor null is checked.
     */
    private String complete_id;
    /**
     * Kept as text, so any arithmetic on it needs the caller to parse it first and handle null or
     * non-numeric values.
     */
    private String demand_price;//订单完成者实际价格
    private String goto_price;//订单来回填写的去价格
    private String goback_price;//订单来回填写的回价格
    /**
     * Stays null until setLine is called, so code that iterates it must check for null rather than
     * assume an empty list.
     */
    private ArrayList<Line> line;

    public String getComplete_id() {
        return complete_id;
    }

    public void setComplete_id(String complete_id) {
        this.complete_id = complete_id;
    }

    public String getDemand_price() {
        return demand_price;
    }

    public void setDemand_price(String demand_price) {
        this.demand_price = demand_price;
    }

    public String getGoto_price() {
        return goto_price;
    }

    public void setGoto_price(String goto_price) {
        this.goto_price = goto_price;
    }

    public String getGoback_price() {
        return goback_price;
    }

    public void setGoback_price(String goback_price) {
        this.goback_price = goback_price;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this object.
     */
    public ArrayList<Line> getLine() {
        return line;
    }

    public void setLine(ArrayList<Line> line) {
        this.line = line;
    }

    /**
     * One route price entry. As a non-static inner class, each instance needs an enclosing
     * DriverPrivatePrice, so code creates it as outer.new Line().
     */
    public class Line{
        private String _id;
        private String admin_id; //坐标id
        private String user_id; //司机id
        /**
         * Held as a String, so callers must match the exact text codes rather than compare ints.
         */
        private String type;//价格类型 1去价格 2回价格
        private String end_province;//卸货省
        private String start_province;//提货省
        /**
         * Start and end places are lists rather than single values, so one entry can name several
         * cities or districts under one province; any of these lists may be null or empty.
         */
        private List<String> start_city;
        private List<String> start_district;
        private List<String> end_city;
        private List<String> end_district;
        private String time_modify;
        private String time_creation;
        private String status;
        /**
         * unmoney and money are both raw strings, and nothing here enforces any relation between
         * them.
         */
        private String unmoney;
        private String money;
        private String appendix;
        /**
         * Declared as ArrayList while the place fields use List, so setCargo accepts only an
         * ArrayList.
         */
        private ArrayList<String> cargo;
        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getAdmin_id() {
            return admin_id;
        }

        public void setAdmin_id(String admin_id) {
            this.admin_id = admin_id;
        }

        public String getStart_province() {
            return start_province;
        }

        public void setStart_province(String start_province) {
            this.start_province = start_province;
        }

        public List<String> getStart_city() {
            return start_city;
        }

        public void setStart_city(List<String> start_city) {
            this.start_city = start_city;
        }

        public List<String> getStart_district() {
            return start_district;
        }

        public void setStart_district(List<String> start_district) {
            this.start_district = start_district;
        }

        public String getEnd_province() {
            return end_province;
        }

        public void setEnd_province(String end_province) {
            this.end_province = end_province;
        }

        public List<String> getEnd_city() {
            return end_city;
        }

        public void setEnd_city(List<String> end_city) {
            this.end_city = end_city;
        }

        public List<String> getEnd_district() {
            return end_district;
        }

        public void setEnd_district(List<String> end_district) {
            this.end_district = end_district;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getTime_modify() {
            return time_modify;
        }

        public void setTime_modify(String time_modify) {
            this.time_modify = time_modify;
        }

        public String getTime_creation() {
            return time_creation;
        }

        public void setTime_creation(String time_creation) {
            this.time_creation = time_creation;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUnmoney() {
            return unmoney;
        }

        public void setUnmoney(String unmoney) {
            this.unmoney = unmoney;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getAppendix() {
            return appendix;
        }

        public void setAppendix(String appendix) {
            this.appendix = appendix;
        }

        /**
         * Returns the live list, so a caller that mutates it changes this entry.
         */
        public ArrayList<String> getCargo() {
            return cargo;
        }

        public void setCargo(ArrayList<String> cargo) {
            this.cargo = cargo;
        }
    }
}
