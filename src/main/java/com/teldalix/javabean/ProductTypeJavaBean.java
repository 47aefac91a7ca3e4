package com.teldalix.javabean;

import java.util.List;

/**
 * Reply of the product type list of one industry: each entry has a Chinese name for the picker
 * and an English name for the request paths.
 */
public class ProductTypeJavaBean {
    private String status;
    private String msg;
    private List<Data> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String chn;
        private String eng;

        public String getChn() {
            return chn;
        }

        public String getEng() {
            return eng;
        }
    }
}
