/*
 * ditu first rejects an empty address, then probes the two map packages in a fixed order and, by
 * how many are found, shows a toast, opens the only one, or offers a picker. open turns the
 * address into the chosen app's driving URI and sends an intent bound to that package.
 */
package com.teldalix.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度/高德地图: opens the address in an installed map app (Gaode or Baidu) to drive there. With
 * both installed the user picks one; with neither, a toast says so.
 */
public class BGDiTu {

    private static final String GAODE_PACKAGE = "com.autonavi.minimap";
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";

    public static void ditu(final Context context, final String address) {
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showToastSting(context, "暂无目的地地址");
            return;
        }
        // The two lists grow in step, so the index a dialog click reports picks the package whose
        // label was shown; Gaode comes first whenever it is installed.
        final List<String> names = new ArrayList<>();
        final List<String> packages = new ArrayList<>();
        if (isInstalled(context, GAODE_PACKAGE)) {
            names.add("高德地图");
            packages.add(GAODE_PACKAGE);
        }
        if (isInstalled(context, BAIDU_PACKAGE)) {
            names.add("百度地图");
            packages.add(BAIDU_PACKAGE);
        }
        if (packages.isEmpty()) {
            ToastUtil.showToastSting(context, "请先安装高德地图或百度地图");
        } else if (packages.size() == 1) {
            open(context, packages.get(0), address);
        } else {
            new AlertDialog.Builder(context)
                    .setTitle("选择地图")
                    .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            open(context, packages.get(which), address);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    private static void open(Context context, String mapPackage, String address) {
        // The address is percent-encoded once and reused in either URI, so spaces, ampersands or
        // Chinese characters cannot break the query string.
        String encoded = Uri.encode(address);
        Uri uri;
        if (GAODE_PACKAGE.equals(mapPackage)) {
            // Gaode: drive to the destination found by keyword.
            uri = Uri.parse("androidamap://keywordNavi?sourceApplication=" + Uri.encode(context.getPackageName())
                    + "&keyword=" + encoded + "&style=2");
        } else {
            // Baidu: driving route from the current position to the address.
            uri = Uri.parse("baidumap://map/direction?destination=" + encoded + "&mode=driving&src="
                    + Uri.encode(context.getPackageName()));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinning the package keeps the intent on the chosen app instead of any other handler of
        // the same scheme.
        intent.setPackage(mapPackage);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // A non-activity context such as the application cannot start an activity without
        // FLAG_ACTIVITY_NEW_TASK; startActivity would throw.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToastSting(context, "打开地图失败");
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
