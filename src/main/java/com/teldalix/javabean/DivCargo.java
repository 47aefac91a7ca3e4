package com.teldalix.javabean;

import java.util.List;

/**
 * Reply of the transport kinds list (运输种类): status "success" with the kinds under data, or
 * "err" with msg. Each kind has its Chinese and English name and its icon URL.
 */
public class DivCargo {
    private String status;
    private String msg;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String chn;
        private String eng;
        private String file;//图标地址

        public String getChn() {
            return chn;
        }

        public String getEng() {
            return eng;
        }

        public String getFile() {
            return file;
        }
    }
}
