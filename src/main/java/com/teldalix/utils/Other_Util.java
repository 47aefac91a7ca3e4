/*
 * Translates a vehicle-type code into a two-element array holding its Chinese label and the code
 * itself. The fifteen codes listed in the doc comment are recognised; anything else maps to a
 * fixed fallback pair.
 */
package com.teldalix.utils;

public class Other_Util {
    /**
     * 1.PING_BAN代表平板车 GAO_LAN代表高栏车
     * 2. QIAN_SI_HOU_BA代表前四后八 BAN_GUA 代表半挂
     * 3. XIANG_SHI 代表厢式 DAN_QIAO 代表单桥
     * 4.SI_QIAO 代表四桥 DI_LAN代表低栏
     * 5.SAN_QIAO代表三桥 HOU_BA_LUN代表后八轮
     * 6.CHANG_PENG代表敞篷 QUAN_GUA代表全挂
     * 7.ZHONG_LAN代表中栏 JIA_CHANG_GUA代表加长挂
     * 8.BU_XIAN 不限
     */
    public static String[] getcarType(String tempCartype) {
        // Index 0 holds the Chinese label and index 1 the code; each call builds a new array, so a
        // caller may change it freely.
        String[] carTypeArray = new String[2];
        String cartype = "";//车辆规格（中文）
        String cartype_pinyin = "";//车辆规格（拼音）
        // Each known case echoes the input code at index 1, e.g. "GAO_LAN" gives [高栏车, GAO_LAN]. A
        // switch on a null string throws NullPointerException.
        switch (tempCartype) {
            case "PING_BAN":
                cartype = "平板车";
                cartype_pinyin = "PING_BAN";
                break;
            case "GAO_LAN":
                cartype = "高栏车";
                cartype_pinyin = "GAO_LAN";
                break;
            case "QIAN_SI_HOU_BA":
                cartype = "前四后八";
                cartype_pinyin = "QIAN_SI_HOU_BA";
                break;
            case "BAN_GUA":
                cartype = "半挂";
                cartype_pinyin = "BAN_GUA";
                break;
            case "XIANG_SHI":
                cartype = "厢式";
                cartype_pinyin = "XIANG_SHI";
                break;
            case "DAN_QIAO":
                cartype = "单桥";
                cartype_pinyin = "DAN_QIAO";
                break;
            case "SI_QIAO":
                cartype = "四桥";
                cartype_pinyin = "SI_QIAO";
                break;
            case "DI_LAN":
                cartype = "低栏";
                cartype_pinyin = "DI_LAN";
                break;
            case "SAN_QIAO":
                cartype = "三桥";
                cartype_pinyin = "SAN_QIAO";
                break;
            case "HOU_BA_LUN":
                cartype = "后八轮";
                cartype_pinyin = "HOU_BA_LUN";
                break;
            case "CHANG_PENG":
                cartype = "敞篷";
                cartype_pinyin = "CHANG_PENG";
                break;
            case "QUAN_GUA":
                cartype = "全挂";
                cartype_pinyin = "QUAN_GUA";
                break;
            case "ZHONG_LAN":
                cartype = "中栏";
                cartype_pinyin = "ZHONG_LAN";
                break;
            case "JIA_CHANG_GUA":
                cartype = "加长挂";
                cartype_pinyin = "JIA_CHANG_GUA";
                break;
            case "BU_XIAN":
                cartype = "不限";
                cartype_pinyin = "BU_XIAN";
                break;
            // Any unrecognised code gives [无, wu]; the lowercase wu matches no known code, so
            // callers can tell a miss from a match by index 1.
            default:
                cartype = "无";
                cartype_pinyin = "wu";
                break;
        }
        // Both slots are filled on every path through the switch, so neither element is ever null.
        carTypeArray[0] = cartype;
        carTypeArray[1] = cartype_pinyin;
        return carTypeArray;
    }
}
