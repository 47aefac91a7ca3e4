package com.teldalix.javabean;

/**
 * Reply of the company licence picture upload: status "success" with the stored picture's URL as
 * data, or "err" with msg.
 */
public class CompanyLicenseJavaBean {
    private String status;
    private String msg;
    private String data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
