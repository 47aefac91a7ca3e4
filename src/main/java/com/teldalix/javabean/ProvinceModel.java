/*
 * Holds one province as four plain strings behind getters and setters with no checks, all null
 * until set.
 */
package com.teldalix.javabean;

/**
 * 省份（地址选择的第一级），由省份列表逐项填入。
 */
public class ProvinceModel {
    private String ProID;//省份id
    private String name;//省份名称
    /**
     * The sort key is a string, so ordering provinces numerically needs the caller to parse it and
     * handle null or non-numeric text.
     */
    private String ProSort;//排序
    private String ProRemark;//备注

    public String getProID() {
        return ProID;
    }

    public void setProID(String ProID) {
        this.ProID = ProID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProSort() {
        return ProSort;
    }

    public void setProSort(String ProSort) {
        this.ProSort = ProSort;
    }

    public String getProRemark() {
        return ProRemark;
    }

    public void setProRemark(String ProRemark) {
        this.ProRemark = ProRemark;
    }
}
