/*
 * Pairs one extra certificate picture's display name with its address as two plain strings, each
 * with a getter and a setter.
 */
package com.teldalix.javabean;

/**
 * 个人资料里的一张其它证件图片：名称和地址。
 */
public class DriverPrivate_ImageNmae {
    private String name;//图片名称
    private String url;//图片地址

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
