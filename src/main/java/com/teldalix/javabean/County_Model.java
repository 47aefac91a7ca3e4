/*
 * Holds one district as four strings with getters and setters. CityID links the district to its
 * city, so a city's districts are the entries whose CityID equals that city's id.
 */
package com.teldalix.javabean;

/**
 * 区县（地址选择的第三级），CityID 指向所属城市。
 */
public class County_Model {
    private String DisID;//区县id
    private String name;//区县名称
    private String CityID;//所属城市id
    /**
     * The sort key is a string, so "12" sorts before "3" unless it is parsed as a number first.
     */
    private String DisSort;//排序

    public String getDisID() {
        return DisID;
    }

    public void setDisID(String DisID) {
        this.DisID = DisID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityID() {
        return CityID;
    }

    public void setCityID(String CityID) {
        this.CityID = CityID;
    }

    public String getDisSort() {
        return DisSort;
    }

    public void setDisSort(String DisSort) {
        this.DisSort = DisSort;
    }
}
