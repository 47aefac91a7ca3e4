/*
 * Holds one truck record as flat fields: ids, text descriptors such as weight and longg, three URL
 * strings, a default flag, an int xinxiBili and a creation time. There are only plain getters and
 * setters, with no validation, so strings default to null, xinxiBili to 0 and is_default to false
 * until set.
 */
package com.teldalix.javabean;

public class DriverPrivate_TruckArr {
    /**
     * A primitive int, so a value that was never set reads as 0 and cannot be told apart from a
     * real 0.
     */
    private int xinxiBili;
    private String trailer_licence;
    private String _id;
    private String number;
    /**
     * weight and longg are strings, so numeric use needs parsing and a null check.
     */
    private String weight;
    private String create_user_id;
    /**
     * Kept as a String here, while RedCard stores its __v as an int.
     */
    private String __v;
    private String xing_shi_zheng_url;
    private String yun_ying_zheng_url;
    private String brand;
    private String longg;
    private String type;
    private String che_tou_zhao_url;
    /**
     * A primitive boolean that defaults to false. Its getter is named is_default() rather than
     * isIs_default(), so JavaBeans-style property lookup will not pair it with setIs_default.
     */
    private boolean is_default;
    private String time_creation;

    public int getXinxiBili() {
        return xinxiBili;
    }

    public void setXinxiBili(int xinxiBili) {
        this.xinxiBili = xinxiBili;
    }

    public String getTrailer_licence() {
        return trailer_licence;
    }

    public void setTrailer_licence(String trailer_licence) {
        this.trailer_licence = trailer_licence;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getCreate_user_id() {
        return create_user_id;
    }

    public void setCreate_user_id(String create_user_id) {
        this.create_user_id = create_user_id;
    }

    public String get__v() {
        return __v;
    }

    public void set__v(String __v) {
        this.__v = __v;
    }

    public String getXing_shi_zheng_url() {
        return xing_shi_zheng_url;
    }

    public void setXing_shi_zheng_url(String xing_shi_zheng_url) {
        this.xing_shi_zheng_url = xing_shi_zheng_url;
    }

    public String getYun_ying_zheng_url() {
        return yun_ying_zheng_url;
    }

    public void setYun_ying_zheng_url(String yun_ying_zheng_url) {
        this.yun_ying_zheng_url = yun_ying_zheng_url;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getLongg() {
        return longg;
    }

    public void setLongg(String longg) {
        this.longg = longg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChe_tou_zhao_url() {
        return che_tou_zhao_url;
    }

    public void setChe_tou_zhao_url(String che_tou_zhao_url) {
        this.che_tou_zhao_url = che_tou_zhao_url;
    }

    public boolean is_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public String getTime_creation() {
        return time_creation;
    }

    public void setTime_creation(String time_creation) {
        this.time_creation = time_creation;
    }
}
