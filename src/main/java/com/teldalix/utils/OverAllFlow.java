/*
 * Declares two String and four int public static final constants in one place; the class holds no
 * logic or state.
 */
package com.teldalix.utils;

public class OverAllFlow {
    public static final String ACT_YUNSHU_JIHUA = "SHUAXIN";
    public static final String ACT_YUNSHU_TYPE  = "YUNSHUFRAGMENT";
    public static final int ACT_READ   = 1 ;
    public static final int ACT_YUNSHU_ITEM  = 11 ;
    public static final int ACT_FRIEND = 110;//邀请好友
    public static final int ACT_SHEZHIYUNSHU = 111;//设置详细运输计划
}
