/*
 * Holds one contact row as nine strings with getters and setters, using one shape for both company
 * and friend entries. full_name and verify_phase describe a company, while status and role apply
 * to friends only. type tells the two kinds apart.
 */
package com.teldalix.javabean;

/**
 * 联系人列表的一项。type is "company" for a company entry and "friends" for a friend;
 * companyfriends_count is the number of company entries, carried on every entry.
 */
public class MyFriendsJavaBean {
    private String photo_url;//头像
    private String real_name;//姓名
    private String user_id;//用户id
    private String full_name;//公司名称
    private String verify_phase;//认证状态
    /**
     * Compare type with equals. A value other than the two listed falls into neither group.
     */
    private String type;//company / friends
    /**
     * The same count is repeated on each entry. For example, a list with 3 companies and 5 friends
     * holds 8 entries that each say "3", so read the count from any one entry rather than adding
     * them up.
     */
    private String companyfriends_count;//公司条目数
    /**
     * This is a string, not a boolean, so test it with "true".equals(status), since == on strings
     * compares identity.
     */
    private String status;//在线状态 "true"/"false"（friends 专用）
    private String role;//角色（friends 专用）

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getVerify_phase() {
        return verify_phase;
    }

    public void setVerify_phase(String verify_phase) {
        this.verify_phase = verify_phase;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCompanyfriends_count() {
        return companyfriends_count;
    }

    public void setCompanyfriends_count(String companyfriends_count) {
        this.companyfriends_count = companyfriends_count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
