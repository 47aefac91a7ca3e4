/*
 * Holds one contact person as six plain strings behind matching getters and setters; values are
 * stored exactly as given, without trimming or validation, and stay null until set.
 */
package com.teldalix.javabean;

/**
 * 我要运输里推送过来的一位物流联系人。
 */
public class YunShuLogisticsJavaBean {
    private String user_id;//用户id
    private String user_name;//姓名(real_name)
    private String user_photo;//头像(photo_url)
    /**
     * The phone number is not checked for format, so it may hold any text, an empty string or null
     * when dialed or shown.
     */
    private String user_phone;//电话
    /**
     * The role is free text; nothing here restricts it to a fixed set of values.
     */
    private String user_role;//角色
    private String company_name;//公司名称

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_role() {
        return user_role;
    }

    public void setUser_role(String user_role) {
        this.user_role = user_role;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }
}
