/*
 * Holds a driver's profile as plain fields: transport kinds, photo, name, phone, gender, ID
 * number, three certificate picture addresses and a list of further named pictures. Each field has
 * a getter and a setter that store and return the value unchanged, with no checks. Nothing ties
 * one field to another, so keeping them consistent is up to whoever fills the bean.
 */
package com.teldalix.javabean;

import java.util.ArrayList;

/**
 * 挂靠司机的个人资料：个人设置页查询后填入，经 DriverPrivate_EventBus_JavaBean 交给编辑页。
 * The two lists start empty, so a profile without transport kinds or extra pictures still has
 * lists to read.
 */
public class DriverPrivate_Personal_Model {
    /**
     * English names come as a list, while Chinese names come as one space-separated string. For
     * example, two kinds give a two-entry list here and a string such as "A B" below, and nothing
     * keeps the two in step.
     */
    private ArrayList<String> str_ehn = new ArrayList<>();//运输种类英文名
    private String str_chn;//运输种类中文名，空格分隔
    private String photo_url;//头像
    private String real_name;//姓名
    private String phone;//手机号
    /**
     * Gender is held as text, and a value other than the two listed is kept as given.
     */
    private String gender;//MALE / FEMALE
    /**
     * The ID number is a string, so leading zeros and any letter in it are kept.
     */
    private String id_card_number;//身份证号
    /**
     * These three hold picture addresses only, and each is null until set.
     */
    private String jia_shi_zheng_url;//驾驶证
    private String id_card_number_url;//身份证正面
    private String id_card_number_back_url;//身份证反面
    /**
     * The getter returns this live list, so adding to it edits the profile. A null passed to
     * setMlist undoes the empty default.
     */
    private ArrayList<DriverPrivate_ImageNmae> mlist = new ArrayList<>();//其它证件图片

    public ArrayList<String> getStr_ehn() {
        return str_ehn;
    }

    public void setStr_ehn(ArrayList<String> str_ehn) {
        this.str_ehn = str_ehn;
    }

    public String getStr_chn() {
        return str_chn;
    }

    public void setStr_chn(String str_chn) {
        this.str_chn = str_chn;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getId_card_number() {
        return id_card_number;
    }

    public void setId_card_number(String id_card_number) {
        this.id_card_number = id_card_number;
    }

    public String getJia_shi_zheng_url() {
        return jia_shi_zheng_url;
    }

    public void setJia_shi_zheng_url(String jia_shi_zheng_url) {
        this.jia_shi_zheng_url = jia_shi_zheng_url;
    }

    public String getId_card_number_url() {
        return id_card_number_url;
    }

    public void setId_card_number_url(String id_card_number_url) {
        this.id_card_number_url = id_card_number_url;
    }

    public String getId_card_number_back_url() {
        return id_card_number_back_url;
    }

    public void setId_card_number_back_url(String id_card_number_back_url) {
        this.id_card_number_back_url = id_card_number_back_url;
    }

    public ArrayList<DriverPrivate_ImageNmae> getMlist() {
        return mlist;
    }

    public void setMlist(ArrayList<DriverPrivate_ImageNmae> mlist) {
        this.mlist = mlist;
    }
}
