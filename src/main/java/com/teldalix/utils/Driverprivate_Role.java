package com.teldalix.utils;

public class Driverprivate_Role {
    /**
     * Maps a role code to its Chinese display label. Matching is exact and case-sensitive, unknown
     * codes are returned unchanged, and a null role throws NullPointerException from the String
     * switch.
     */
    public static String Role(String role) {
        String drive;
        switch (role) {
            case "TRADE_ADMIN":
                drive = "超级管理员";
                break;
            case "TRADE_PURCHASE":
                drive = "采购负责人";
                break;
            case "TRADE_SALE":
                drive = "销售负责人";
                break;
            case "TRADE_MANUFACTURE":
                drive = "生产负责人";
                break;
            case "TRADE_FINANCE":
                drive = "财务负责人";
                break;
            case "TRAFFIC_ADMIN":
                drive = "物流总负责人";
                break;
            case "TRAFFIC_EMPLOYEE":
                drive = "物流管理员";
                break;
            case "TRAFFIC_CAPTAIN":
                drive = "外部合作车队";
                break;
            case "TRAFFIC_DRIVER":
                drive = "司机";
                break;
            case "TRADE_STORAGE":
                drive = "仓库管理员";
                break;
            case "TRAFFIC_DRIVER_PUBLISH":
                drive = "自有司机";
                break;
            // This same code sends a profile to the QR homepage in DriverPrivate_User_Role.
            case "TRAFFIC_DRIVER_PRIVATE":
                drive = "挂靠司机";
                break;
            default:
                drive = role;
                break;
        }
        return drive;
    }
}
