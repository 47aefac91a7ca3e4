/*
 * Holds a single audio address string behind a plain getter and setter, null until set.
 */
package com.teldalix.javabean;

/**
 * 运输订单的语音地址(mp3_url)，没有语音时为空串。
 */
public class YunShuOrderAudioUrlJavaBean {
    private String audioUrl;//语音地址

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
