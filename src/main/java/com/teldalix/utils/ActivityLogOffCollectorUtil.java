package com.teldalix.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/*
    退出登录时要关掉的界面（个人设置等）
    每个界面在onCreate里加入，onDestroy里移除
    退出登录时finishAll全部关掉，再打开登录页
 */
public class ActivityLogOffCollectorUtil
{
    /**
     * The open activities to close on log-off, in the order they were added. Only touched on the
     * main thread, like the activity callbacks that change it.
     */
    public static List<Activity> activities = new ArrayList<>();

    /**
     * Adding the same activity twice keeps one entry.
     */
    public static void addActivity(Activity activity)
    {
        if (activity != null && !activities.contains(activity))
        {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity)
    {
        activities.remove(activity);
    }

    /**
     * Finishes every collected activity that is not already finishing, then empties the list. It
     * works on a copy, so an activity removing itself meanwhile does not disturb the loop.
     */
    public static void finishAll()
    {
        List<Activity> open = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : open)
        {
            if (!activity.isFinishing())
            {
                activity.finish();
            }
        }
    }
}
