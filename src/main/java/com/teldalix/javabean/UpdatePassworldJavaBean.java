package com.teldalix.javabean;

/**
 * Reply of the password reset: status "success", or "err" with msg.
 */
public class UpdatePassworldJavaBean {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
