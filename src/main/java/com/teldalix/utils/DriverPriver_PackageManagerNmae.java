/*
 * Reads the app's own package name and versionName from PackageManager through the RscApplication
 * instance. Both methods run the same lookup and refresh all three static fields; they differ only
 * in which field they return.
 */
package com.teldalix.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.teldalix.application.RscApplication;

public class DriverPriver_PackageManagerNmae {
    public static String version = "";
    public static String package_name = "";
    public static PackageInfo packInfo = null;

    public static String PageName() {
        PackageManager packageManager = RscApplication.getApplicationInstance().getPackageManager();
        try {
            // Flag 0 asks for no extra package details. On NameNotFoundException the fields keep
            // their previous values, which are "" before any successful call, and that value is
            // returned.
            packInfo = packageManager.getPackageInfo(RscApplication.getApplicationInstance().getPackageName(), 0);
            version = packInfo.versionName;
            package_name = packInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return package_name;
    }

    public static String Version() {
        PackageManager packageManager = RscApplication.getApplicationInstance().getPackageManager();
        try {
            packInfo = packageManager.getPackageInfo(RscApplication.getApplicationInstance().getPackageName(), 0);
            version = packInfo.versionName;
            package_name = packInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
