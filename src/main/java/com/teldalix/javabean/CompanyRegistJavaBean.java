package com.teldalix.javabean;

/**
 * Reply of the company registration: status "success" with the new account's token under data,
 * or "err" with msg.
 */
public class CompanyRegistJavaBean {
    private String status;
    private String msg;
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
