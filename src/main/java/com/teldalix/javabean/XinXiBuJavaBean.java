/*
 * Holds one list entry of a company as five plain strings behind getters and setters, stored
 * without checks and null until set.
 */
package com.teldalix.javabean;

/**
 * 信息部（物流公司）列表的一项。
 */
public class XinXiBuJavaBean {
    private String headurl;//公司头像(url_logo)
    private String fullname;//公司全称(full_name)
    private String company_id;//公司id
    /**
     * Both counts, this one and the order count below, are strings as stored; nothing here checks
     * they are numeric or non-negative, so callers must parse them before comparing.
     */
    private String driver_offer_count;//司机报价数
    private String order_count;//已有订单数

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getDriver_offer_count() {
        return driver_offer_count;
    }

    public void setDriver_offer_count(String driver_offer_count) {
        this.driver_offer_count = driver_offer_count;
    }

    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }
}
