/*
 * Maps a role code from the server to its Chinese display label, e.g. TRAFFIC_DRIVER_PRIVATE gives
 * 挂靠司机 and TRAFFIC_DRIVER gives 司机. Any code not listed is returned unchanged, so the caller
 * always gets some text to display.
 */
package com.teldalix.utils;

public class Driverprivate_Role {
    public static String Role(String role) {
        String label;
        // A switch on a String throws NullPointerException for a null role, so callers must pass a
        // non-null code.
        switch (role) {
            case "TRADE_ADMIN":
                label = "超级管理员";
                break;
            case "TRADE_PURCHASE":
                label = "采购负责人";
                break;
            case "TRADE_SALE":
                label = "销售负责人";
                break;
            case "TRADE_MANUFACTURE":
                label = "生产负责人";
                break;
            case "TRADE_FINANCE":
                label = "财务负责人";
                break;
            case "TRAFFIC_ADMIN":
                label = "物流总负责人";
                break;
            case "TRAFFIC_EMPLOYEE":
                label = "物流管理员";
                break;
            case "TRAFFIC_CAPTAIN":
                label = "外部合作车队";
                break;
            case "TRAFFIC_DRIVER":
                label = "司机";
                break;
            case "TRADE_STORAGE":
                label = "仓库管理员";
                break;
            case "TRAFFIC_DRIVER_PUBLISH":
                label = "自有司机";
                break;
            case "TRAFFIC_DRIVER_PRIVATE":
                label = "挂靠司机";
                break;
            default:
                label = role;
                break;
        }
        return label;
    }
}
