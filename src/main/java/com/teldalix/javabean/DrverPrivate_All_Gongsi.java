/*
 * Holds one company choice of the bill filter as three strings with plain getters and setters.
 */
package com.teldalix.javabean;

/**
 * 账单筛选里的一家公司；"全部公司" 一项的 id 为空串、sum 为空。
 */
public class DrverPrivate_All_Gongsi {
    private String id;//公司id
    private String name;//公司名称
    /**
     * The count is text and can be null, so parse it with a null check before any arithmetic.
     */
    private String sum;//订单数

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }
}
