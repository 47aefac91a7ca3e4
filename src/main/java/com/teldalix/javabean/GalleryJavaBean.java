/*
 * Holds one company of the avatar strip: its order count, verification state, display name, id and
 * logo address, each with a plain getter and setter.
 */
package com.teldalix.javabean;

/**
 * 我要运输页顶部公司头像条里的一家公司。
 */
public class GalleryJavaBean {
    /**
     * This is the only int field, so it reads 0 when never set, while the string fields read null.
     */
    private int count;//订单数
    /**
     * The state is kept as raw text with no check against any set of states.
     */
    private String verify_phase;//认证状态
    private String company_name;//公司名称(nick_name)
    private String _id;//公司id
    private String company_logo_url;//公司头像(url_logo)

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCompany_logo_url() {
        return company_logo_url;
    }

    public void setCompany_logo_url(String company_logo_url) {
        this.company_logo_url = company_logo_url;
    }
}
