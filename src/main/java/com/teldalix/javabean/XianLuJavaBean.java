/*
 * Holds one route as five plain strings, start and end province and city plus a count, behind
 * getters and setters that store values unchecked and leave them null until set.
 */
package com.teldalix.javabean;

/**
 * 我的线路里的一条线路：起止省市和推荐抢单数。
 */
public class XianLuJavaBean {
    private String start_province;//起始省
    private String start_city;//起始市
    private String end_province;//到达省
    private String end_city;//到达市
    /**
     * The count stays a string, so a caller that adds, compares or sorts counts must parse it and
     * deal with null or non-numeric text.
     */
    private String qiangdan_count;//推荐抢单数

    public String getStart_province() {
        return start_province;
    }

    public void setStart_province(String start_province) {
        this.start_province = start_province;
    }

    public String getStart_city() {
        return start_city;
    }

    public void setStart_city(String start_city) {
        this.start_city = start_city;
    }

    public String getEnd_province() {
        return end_province;
    }

    public void setEnd_province(String end_province) {
        this.end_province = end_province;
    }

    public String getEnd_city() {
        return end_city;
    }

    public void setEnd_city(String end_city) {
        this.end_city = end_city;
    }

    public String getQiangdan_count() {
        return qiangdan_count;
    }

    public void setQiangdan_count(String qiangdan_count) {
        this.qiangdan_count = qiangdan_count;
    }
}
