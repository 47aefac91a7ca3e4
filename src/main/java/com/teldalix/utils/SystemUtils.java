package com.teldalix.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/*
    系统相关的判断
    推送点开时判断App是否还活着，支付前判断是否装了微信
 */
public class SystemUtils
{
    /**
     * 微信的包名
     */
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    /**
     * Whether the app is still open: true when one of the running tasks was started from
     * packageName, i.e. the user has screens of it in the back stack (in front or in the
     * background). A push receiver runs in the app's process even when every screen is closed, so
     * the process alone says nothing; the tasks do. Since API 21 the system lists only the
     * caller's own tasks, which is all this asks about.
     */
    @SuppressWarnings("deprecation")
    public static boolean isAppAlive(Context context, String packageName)
    {
        if (context == null || packageName == null || packageName.length() == 0)
        {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null)
        {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks;
        try
        {
            tasks = activityManager.getRunningTasks(100);
        } catch (SecurityException e)
        {
            return false;
        }
        if (tasks == null)
        {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks)
        {
            if ((task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName()))
                    || (task.topActivity != null && packageName.equals(task.topActivity.getPackageName())))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether WeChat (com.tencent.mm) is installed on this device.
     */
    public static boolean isWeixinAvilible(Context context)
    {
        if (context == null)
        {
            return false;
        }
        try
        {
            context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
}
