/*
 * Mutable holder for one route record. Origin and destination provinces are single strings, while
 * their cities and districts are lists; the record also holds a cargo list, price strings, ids,
 * timestamps, status and type. Every accessor reads or writes its field directly, with no checks
 * or conversion. All fields start null except isCheck, which starts false, and toString reports
 * only part of the state.
 */
package com.teldalix.javabean;

import java.util.ArrayList;
import java.util.List;

public class Branch_CircuitBean {

    private String admin_id;
    private List<String> start_city;//始发地城市
    private List<String> start_district;//始发地区县
    private List<String> end_city;//终点城市
    private List<String> end_district;//终点地区县
    /**
     * Typed as ArrayList rather than List, so setCargo accepts only an ArrayList and getCargo
     * returns that concrete type.
     */
    private ArrayList<String> cargo;//货物类型cargo_chn

    public String getAssign_demand() {
        return assign_demand;
    }

    public void setAssign_demand(String assign_demand) {
        this.assign_demand = assign_demand;
    }
    private String assign_demand;//是否作为指派来源
    private String moneyAvg;//运输均价jiesuan_money_avg
    private String unmoneyAvg;//单价不含税均价jiesuan_money_noTax_avg


    public String getMoneyAvg() {
        return moneyAvg;
    }

    public void setMoneyAvg(String moneyAvg) {
        this.moneyAvg = moneyAvg;
    }

    public String getUnmoneyAvg() {
        return unmoneyAvg;
    }

    public void setUnmoneyAvg(String unmoneyAvg) {
        this.unmoneyAvg = unmoneyAvg;
    }


    /**
     * isCheck is a plain in-memory flag. It is left out of toString, and nothing in this class
     * changes it except setCheck.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    private boolean isCheck = false;

    public String getAdmin_id() {

        return admin_id;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to the result changes this bean. The
     * same holds for the other list getters, and the list setters keep the caller's reference.
     */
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

    public ArrayList<String> getCargo() {
        return cargo;
    }

    public void setCargo(ArrayList<String> cargo) {
        this.cargo = cargo;
    }


    public String getAppendix() {
        return appendix;
    }

    public void setAppendix(String appendix) {
        this.appendix = appendix;
    }

    private String appendix;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Field declarations sit next to or after their accessors. Java resolves them regardless of
     * order, so where a field is declared has no effect.
     */
    private String _id;//线路id

    public String getStart_province() {
        return start_province;
    }

    public void setStart_province(String start_province) {
        this.start_province = start_province;
    }

    public String getEnd_province() {
        return end_province;
    }

    public void setEnd_province(String end_province) {
        this.end_province = end_province;
    }

    private String start_province;//始发地省份
    private String end_province;//终点省份

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getUnmoney() {

        return unmoney;
    }

    public void setUnmoney(String unmoney) {
        this.unmoney = unmoney;
    }

    /**
     * These prices, like moneyAvg and unmoneyAvg, are kept as raw strings. Nothing here parses or
     * checks them, so any number formatting or arithmetic is left to the caller.
     */
    private String unmoney;//单价可议（不含税）jisuan_money_notax
    private String money;//单价含税jisuan_money
    private String user_id;
    private String time_modify;
    private String time_creation;
    private String status;
    private String type;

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


    /**
     * Prints _id, both provinces, both city lists, user_id, both times, status, type, both prices,
     * appendix and cargo. It omits admin_id, the district lists, assign_demand, the averages and
     * isCheck. Lists are concatenated through their own toString inside quotes, so a start_city
     * holding A and B appears as start_city='[A, B]', and a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "Branch_CircuitBean{" +
                "_id='" + _id + '\'' +
                ", start_province='" + start_province + '\'' +
                ", start_city='" + start_city + '\'' +
                ", end_province='" + end_province + '\'' +
                ", end_city='" + end_city + '\'' +
                ", user_id='" + user_id + '\'' +
                ", time_modify='" + time_modify + '\'' +
                ", time_creation='" + time_creation + '\'' +
                ", status='" + status + '\'' +
                ", type='" + type + '\'' +
                ", unmoney='" + unmoney + '\'' +
                ", money='" + money + '\'' +
                ", appendix='" + appendix + '\'' +
                ", cargo=" + cargo +
                '}';
    }
}
