package com.teldalix.utils;

import java.util.Locale;
import java.util.regex.Pattern;

/*
    车牌号校验
    省份简称 + 发牌机关字母 + 序号，普通车牌7位，新能源车牌8位
 */
public class VehicleUtil
{
    /**
     * 省、自治区、直辖市的简称
     */
    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";

    /**
     * 普通车牌：简称 + 字母 + 5位字母数字（不含I、O），最后一位也可以是挂、学、警、港、澳。
     */
    private static final Pattern ORDINARY = Pattern.compile(
            "^[" + PROVINCES + "][A-Z][A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9挂学警港澳]$");

    /**
     * 新能源车牌：简称 + 字母 + D/F开头的小型车号，或以D/F结尾的大型车号。
     */
    private static final Pattern NEW_ENERGY = Pattern.compile(
            "^[" + PROVINCES + "][A-Z](([DF][A-HJ-NP-Z0-9][0-9]{4})|([0-9]{5}[DF]))$");

    /**
     * Whether carnumber is a Chinese licence plate number, e.g. "京A12345", "粤B1234学" or the
     * new-energy "沪AD12345". Surrounding blanks are ignored and letters may be typed in lower
     * case. Null and "" fail.
     */
    public static boolean isCarnumberNO(String carnumber)
    {
        if (carnumber == null)
        {
            return false;
        }
        String plate = carnumber.trim().toUpperCase(Locale.ROOT);
        return ORDINARY.matcher(plate).matches() || NEW_ENERGY.matcher(plate).matches();
    }
}
