package com.teldalix.javabean;

/**
 * Reply of the verification-code request: status "success" with the code under data, or "err"
 * with msg.
 */
public class GetCodeJavaBean {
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
        private String code;

        public String getCode() {
            return code;
        }
    }
}
