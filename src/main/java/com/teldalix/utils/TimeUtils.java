package com.teldalix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
    时间工具类
    服务器给的时间是GMT（如 2018-05-12T08:30:00.000Z）或时间戳，这里转换成本地时间再按界面需要的格式显示
 */
public class TimeUtils
{
    /**
     * 本地时间的标准格式，GTMToLocal的结果和GetTiem的参数都是这个格式
     */
    private static final String LOCAL_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * 倒计时用的格式：日期和时分秒都用"-"连接
     */
    private static final String COUNTDOWN_PATTERN = "yyyy-MM-dd-HH-mm-ss";

    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * ISO-like time: date, optional clock with optional fraction, optional zone (Z or ±hh[:mm]).
     */
    private static final Pattern ISO = Pattern.compile(
            "^(\\d{4}-\\d{1,2}-\\d{1,2})(?:[T ](\\d{1,2}:\\d{1,2}(?::\\d{1,2})?)(?:\\.\\d+)?)?\\s*(Z|[+-]\\d{2}:?\\d{2})?$");

    /**
     * Converts a server time in GMT to local time as "yyyy-MM-dd HH:mm:ss", e.g.
     * "2018-05-12T08:30:00.000Z" gives "2018-05-12 16:30:00" in China. A time with an explicit
     * offset is converted from that offset, one without a zone counts as GMT, and a number is read
     * as a time stamp (seconds up to 10 digits, otherwise milliseconds). Text that cannot be read
     * is returned unchanged, and null gives null.
     */
    public static String GTMToLocal(String gmt)
    {
        Date date = parseServerTime(gmt);
        if (date == null)
        {
            return gmt;
        }
        return format(date, LOCAL_PATTERN);
    }

    /**
     * Like GTMToLocal, but gives the moment itself, for TimeYear. Null when gmt cannot be read.
     */
    public static Date GTMToLocalData(String gmt)
    {
        return parseServerTime(gmt);
    }

    /**
     * "yyyy-MM-dd HH:mm" of date in local time, e.g. for a payment record. Null gives "".
     */
    public static String TimeYear(Date date)
    {
        if (date == null)
        {
            return "";
        }
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * 当前年月，如"2018年05月"（与TimeUtils_Order.TV_GOTime的格式相同）
     */
    public static String GetCurrentTime()
    {
        return format(new Date(), "yyyy年MM月");
    }

    /**
     * 当前年月，如"2018-05"，作为按月查询的参数（与TimeUtils_Order.GetTV_Time的格式相同）
     */
    public static String GetCurrentTimeYear_Today()
    {
        return format(new Date(), "yyyy-MM");
    }

    /**
     * 现在的时间，格式"yyyy-MM-dd-HH-mm-ss"，作为GetData的起点
     */
    public static String GetCurrentTime_Today()
    {
        return format(new Date(), COUNTDOWN_PATTERN);
    }

    /**
     * Milliseconds from start to end, both local times as "yyyy-MM-dd-HH-mm-ss" (the form
     * GetCurrentTime_Today gives and the countdowns build). Negative when end is already past; 0
     * when either cannot be read. For example from "2018-05-12-08-00-00" to "2018-05-13-09-01-01"
     * gives 90061000.
     */
    public static long GetData(String start, String end)
    {
        Date startDate = parse(start, COUNTDOWN_PATTERN, TimeZone.getDefault());
        Date endDate = parse(end, COUNTDOWN_PATTERN, TimeZone.getDefault());
        if (startDate == null || endDate == null)
        {
            return 0;
        }
        return endDate.getTime() - startDate.getTime();
    }

    /**
     * Reads a local time "yyyy-MM-dd HH:mm:ss" (as GTMToLocal gives) back into a date, for
     * getWeek. A date alone is accepted too. Null when it cannot be read.
     */
    public static Date GetTiem(String local)
    {
        if (local == null)
        {
            return null;
        }
        String s = local.trim();
        Date date = parse(s, LOCAL_PATTERN, TimeZone.getDefault());
        if (date == null)
        {
            date = parse(s, "yyyy-MM-dd", TimeZone.getDefault());
        }
        return date;
    }

    /**
     * 星期几，如"星期三"；null给""
     */
    public static String getWeek(Date date)
    {
        if (date == null)
        {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 月日，如"05月12日"，local是GTMToLocal的结果；读不出时原样返回
     */
    public static String times(String local)
    {
        return reformat(local, "MM月dd日");
    }

    /**
     * 装卸货记录的时间，如"2018-05-12 16:30"，local是GTMToLocal的结果；读不出时原样返回
     */
    public static String times1(String local)
    {
        return reformat(local, "yyyy-MM-dd HH:mm");
    }

    /**
     * 有效期的日期，如"2018.05.12"，local是GTMToLocal的结果；读不出时原样返回
     */
    public static String times2(String local)
    {
        return reformat(local, "yyyy.MM.dd");
    }

    /**
     * 时间戳（提货截止时间 time_stamp）转成"05月12日18点"。Seconds or milliseconds both work,
     * and a GMT time text is accepted too. Text that cannot be read is returned unchanged.
     */
    public static String getStrTime(String timeStamp)
    {
        Date date = parseServerTime(timeStamp);
        if (date == null)
        {
            return timeStamp;
        }
        return format(date, "MM月dd日HH点");
    }

    /**
     * Like getStrTime with the year, e.g. "2018年05月12日18点", for the detail pages.
     */
    public static String getStrTimeYear(String timeStamp)
    {
        Date date = parseServerTime(timeStamp);
        if (date == null)
        {
            return timeStamp;
        }
        return format(date, "yyyy年MM月dd日HH点");
    }

    /**
     * 现在的时分，如"16:30"，标记新好友消息的时间
     */
    public static String timenow()
    {
        return format(new Date(), "HH:mm");
    }

    /**
     * Reads a server time: a time stamp of digits, or an ISO-like text taken as GMT unless it names
     * its own offset. Null when it is neither.
     */
    private static Date parseServerTime(String value)
    {
        if (value == null)
        {
            return null;
        }
        String s = value.trim();
        if (s.length() == 0)
        {
            return null;
        }
        if (s.matches("^-?\\d+$"))
        {
            try
            {
                long stamp = Long.parseLong(s);
                // Ten digits or fewer are seconds (they reach the year 2286), more are milliseconds.
                return new Date(s.replace("-", "").length() <= 10 ? stamp * 1000L : stamp);
            } catch (NumberFormatException e)
            {
                return null;
            }
        }
        Matcher m = ISO.matcher(s);
        if (!m.matches())
        {
            return null;
        }
        String clock = m.group(2) == null ? "00:00:00" : m.group(2);
        if (clock.split(":").length == 2)
        {
            clock = clock + ":00";
        }
        String zone = m.group(3);
        TimeZone timeZone;
        if (zone == null || zone.equals("Z"))
        {
            timeZone = TimeZone.getTimeZone("GMT");
        } else
        {
            String digits = zone.substring(1).replace(":", "");
            timeZone = TimeZone.getTimeZone("GMT" + zone.charAt(0) + digits.substring(0, 2) + ":" + digits.substring(2));
        }
        return parse(m.group(1) + " " + clock, LOCAL_PATTERN, timeZone);
    }

    /**
     * Formats a local "yyyy-MM-dd HH:mm:ss" text (or a date alone) with pattern; unreadable text
     * comes back unchanged.
     */
    private static String reformat(String local, String pattern)
    {
        Date date = GetTiem(local);
        if (date == null)
        {
            return local;
        }
        return format(date, pattern);
    }

    private static String format(Date date, String pattern)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(date);
    }

    /**
     * Strict parse (no rolling of 13th months and the like); null when the text does not fit.
     */
    private static Date parse(String text, String pattern, TimeZone timeZone)
    {
        if (text == null)
        {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        sdf.setTimeZone(timeZone);
        sdf.setLenient(false);
        try
        {
            return sdf.parse(text);
        } catch (ParseException e)
        {
            return null;
        }
    }
}
