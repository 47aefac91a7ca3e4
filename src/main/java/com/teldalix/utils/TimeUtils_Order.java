/*
 * Keeps one static Date, shared by all callers, as a month cursor. setDate resets it to now,
 * TV_GOTime and TV_BackTime shift it one month and return it formatted with year and month, and
 * GetTV_Time formats it as yyyy-MM without moving it.
 */
package com.teldalix.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/*
    时间单位设置工具类
    onResume里刷新设置成当前月
 */
public class TimeUtils_Order
{
    public static Date date=new Date();

    //在onResume()方法中设置
    public static void setDate()
    {
        date=new Date();
    }


    //每单击一次 下一个月的按钮的时候调用该方法 获取下一个月时间
    public static String TV_GOTime()
    {
        SimpleDateFormat sdr=new SimpleDateFormat("yyyy年MM月");

        Calendar calendar=new GregorianCalendar();
        calendar.setTime(date);
        // Calendar.add carries into the year, so stepping forward from December gives January of
        // the next year.
        calendar.add(calendar.MONTH,1);
        date=calendar.getTime();
        return sdr.format(date);
    }

    //每单击一次 上一个月的按钮的时候调用该方法 获取上个月时间
    public static String TV_BackTime()
    {
        SimpleDateFormat sdr=new SimpleDateFormat("yyyy年MM月");
        Calendar calendar=new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(calendar.MONTH,-1);
        date=calendar.getTime();
        return sdr.format(date);
    }

    //获取当前时间的方法
    public static String GetTV_Time()
    {
        SimpleDateFormat sdr=new SimpleDateFormat("yyyy-MM");
        return sdr.format(date);
    }

}
