/*
 * Holds one entry of a new-friends list as eight plain string fields, each read and written
 * through its own getter and setter with no checks, so any field is null until a caller sets it.
 */
package com.teldalix.javabean;

/**
 * 新的好友列表的一条申请：对方用户、关系和公司。
 */
public class NewFriendsJavaBean {
    private String user_id;//用户id
    private String photo_url;//头像
    private String real_name;//姓名
    /**
     * Stored as free text; nothing here limits it to the values noted beside it, so code that
     * branches on it should expect other text or null.
     */
    private String type;//FRIEND / COMPANY_INVITE
    private String status;//ACCEPT 等
    /**
     * Kept as given with no check for null, empty or repeated ids; a caller acting on this
     * relation should check it first.
     */
    private String relation_id;//关系id
    private String nick_name;//公司名称
    private String verify_phase;//公司认证状态

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRelation_id() {
        return relation_id;
    }

    public void setRelation_id(String relation_id) {
        this.relation_id = relation_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getVerify_phase() {
        return verify_phase;
    }

    public void setVerify_phase(String verify_phase) {
        this.verify_phase = verify_phase;
    }
}
