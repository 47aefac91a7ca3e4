/*
 * Holds one city as four strings with getters and setters. ProID links the city to its province,
 * so a province's cities are the entries whose ProID equals that province's id.
 */
package com.teldalix.javabean;

/**
 * 城市（地址选择的第二级），ProID 指向所属省份。
 */
public class CityModel {
    private String CityID;//城市id
    private String name;//城市名称
    private String ProID;//所属省份id
    /**
     * The sort key is text, so comparing it directly puts "10" before "9"; parse it first to get
     * numeric order.
     */
    private String CitySort;//排序

    public String getCityID() {
        return CityID;
    }

    public void setCityID(String CityID) {
        this.CityID = CityID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProID() {
        return ProID;
    }

    public void setProID(String ProID) {
        this.ProID = ProID;
    }

    public String getCitySort() {
        return CitySort;
    }

    public void setCitySort(String CitySort) {
        this.CitySort = CitySort;
    }
}
