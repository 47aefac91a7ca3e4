/*
 * Carries a list of YunShuOrderAudioUrlJavaBean items. The constructor keeps the caller's
 * ArrayList itself, not a copy, so items added or removed later by either side show through the
 * getter; an empty or null list passes through unchanged.
 */
package com.teldalix.utils;

import com.teldalix.javabean.YunShuOrderAudioUrlJavaBean;

import java.util.ArrayList;

/*
    运输订单
    全部是语音
    先发送过去
 */
public class SendYunShuOrderAudioUrlMessageEvent
{
    //货源静态类数组链表
    private ArrayList<YunShuOrderAudioUrlJavaBean> yunShuOrderAudioUrlJavaBeen_Arr;

    public SendYunShuOrderAudioUrlMessageEvent(ArrayList<YunShuOrderAudioUrlJavaBean> yunShuOrderAudioUrlJavaBeen_Arr)
    {
        this.yunShuOrderAudioUrlJavaBeen_Arr=yunShuOrderAudioUrlJavaBeen_Arr;
    }
    public ArrayList<YunShuOrderAudioUrlJavaBean> getYunShuOrderAudioUrlJavaBeen_Arr()
    {
        return yunShuOrderAudioUrlJavaBeen_Arr;
    }
}
