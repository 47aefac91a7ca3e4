package com.teldalix.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/*
    身份证号校验
    18位居民身份证：地区码 + 出生日期 + 顺序码 + 校验码（GB 11643-1999）
 */
public class IDCardValidate
{
    /**
     * 前17位的加权因子
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * 加权和除以11的余数对应的校验码
     */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /**
     * 省级行政区代码（身份证前两位）
     */
    private static final int[] PROVINCE_CODES = {
            11, 12, 13, 14, 15,
            21, 22, 23,
            31, 32, 33, 34, 35, 36, 37,
            41, 42, 43, 44, 45, 46,
            50, 51, 52, 53, 54,
            61, 62, 63, 64, 65,
            71, 81, 82, 91};

    /**
     * Whether idCard is a valid 18-digit resident ID number: 17 digits and a check character
     * (digit or X, either case), a known province code, a real birth date between 1900 and today,
     * and the check character the ISO 7064 MOD 11-2 sum of the first 17 digits gives. For example
     * "11010519491231002X" passes and "110105194912310021" does not. Null, blank and 15-digit
     * numbers fail.
     */
    public static boolean isIDCard18(String idCard)
    {
        if (idCard == null)
        {
            return false;
        }
        String id = idCard.trim().toUpperCase();
        if (!id.matches("^\\d{17}[0-9X]$"))
        {
            return false;
        }
        if (!isProvince(Integer.parseInt(id.substring(0, 2))))
        {
            return false;
        }
        if (!isBirthday(id.substring(6, 14)))
        {
            return false;
        }
        return id.charAt(17) == checkCode(id.substring(0, 17));
    }

    /**
     * The check character of the first 17 digits: the weighted sum modulo 11 picks it.
     */
    private static char checkCode(String first17)
    {
        int sum = 0;
        for (int i = 0; i < 17; i++)
        {
            sum += (first17.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11];
    }

    private static boolean isProvince(int code)
    {
        for (int p : PROVINCE_CODES)
        {
            if (p == code)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * yyyyMMdd must be a real calendar day (so 19990229 fails), not before 1900 and not after
     * today.
     */
    private static boolean isBirthday(String yyyyMMdd)
    {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1)
        {
            return false;
        }
        Calendar birthday = new GregorianCalendar(year, month - 1, 1);
        if (day > birthday.getActualMaximum(Calendar.DAY_OF_MONTH))
        {
            return false;
        }
        birthday.set(Calendar.DAY_OF_MONTH, day);
        return !birthday.after(Calendar.getInstance());
    }
}
